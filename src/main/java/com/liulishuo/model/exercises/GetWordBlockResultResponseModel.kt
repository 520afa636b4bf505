/*
 * Carries a plain list of word strings for a word block result.
 */
package com.liulishuo.model.exercises

data class GetWordBlockResultResponseModel(
    val words: List<String>
)
