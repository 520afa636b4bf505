/*
 * Wraps the list of word strings sent for a review block.
 */
package com.liulishuo.model.exercises

data class PostReviewBlockWordsRequestModel(
    val words: List<String>
)
