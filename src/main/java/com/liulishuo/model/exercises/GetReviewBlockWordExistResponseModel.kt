/*
 * Wraps one boolean answer from a review block word lookup.
 */
package com.liulishuo.model.exercises

data class GetReviewBlockWordExistResponseModel(
    // 群组中是否含有这个单词
    val result: Boolean
)
