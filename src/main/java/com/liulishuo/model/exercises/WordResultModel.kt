/*
 * Pairs a word with the WordResultType assigned to it.
 */
package com.liulishuo.model.exercises

data class WordResultModel(
        val word: String,
        val type: WordResultType
)
