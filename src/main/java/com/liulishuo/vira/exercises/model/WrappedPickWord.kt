/*
 * Pairs a picked word with its official flag.
 */
package com.liulishuo.vira.exercises.model

data class WrappedPickWord(
    val word: String,
    val isOfficial: Boolean
)
