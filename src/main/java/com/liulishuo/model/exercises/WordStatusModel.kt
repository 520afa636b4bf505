/*
 * Pairs a word with its current WordStatusType value.
 */
package com.liulishuo.model.exercises

data class WordStatusModel(
        val word: String,
        val status: WordStatusType
)
