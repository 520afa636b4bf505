/*
 * Carries the review block's word strings as a single list.
 */
package com.liulishuo.model.exercises

data class GetReviewBlockResponseModel(
    // 群组全部单词
    val words: List<String>
)
