/*
 * Carries a review block's total and reviewed counts in a progress response.
 */
package com.liulishuo.model.exercises

data class GetReviewBlockProgressResponseModel(
    // 总数量
    val totalCount: Int,

    // 完成数量
    val reviewedCount: Int
)
