/*
 * Holds a list of words and a separate total word count.
 */
package com.liulishuo.vira.book.model

data class RecommendVocabModel(
    val words: List<String>,
    val totalWordsCount: Int
)
