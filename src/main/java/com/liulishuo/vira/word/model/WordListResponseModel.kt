/*
 * Data holder pairing a list of word strings with a hasMore flag.
 */
package com.liulishuo.vira.word.model

data class WordListResponseModel(
    val items: List<String>,
    val hasMore: Boolean
)
