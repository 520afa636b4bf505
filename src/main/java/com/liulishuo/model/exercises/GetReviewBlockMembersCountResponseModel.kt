/*
 * Wraps one integer result for a review block member count.
 */
package com.liulishuo.model.exercises

data class GetReviewBlockMembersCountResponseModel(
    val result: Int
)
