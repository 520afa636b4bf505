/*
 * Carries a plain list of word strings for a word block.
 */
package com.liulishuo.model.exercises

data class GetWordBlockResponseModel(
    val words: List<String>
)
