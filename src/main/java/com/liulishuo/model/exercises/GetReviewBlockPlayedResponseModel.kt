/*
 * Wraps one boolean result from a review block played query.
 */
package com.liulishuo.model.exercises

data class GetReviewBlockPlayedResponseModel(
    val result: Boolean
)
