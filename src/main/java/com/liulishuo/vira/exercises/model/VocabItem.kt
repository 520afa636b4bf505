/*
 * Common base type for items shown in vocabulary lists.
 */
package com.liulishuo.vira.exercises.model

abstract class VocabItem
