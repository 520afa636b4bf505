/*
 * Sealed root of the word sections, so when-expressions over its subclasses can be exhaustive.
 */
package com.liulishuo.vira.mine.wordheader

sealed class WordSection
