/*
 * Sealed root with no members, so a `when` over its subclasses can be exhaustive.
 */
package com.liulishuo.vira.exercises.model

sealed class SealedContentBase
