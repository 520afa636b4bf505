/*
 * Bundles a review block progress response with an accompanying integer count.
 */
package com.liulishuo.model.exercises

data class WrappedGetReviewProgress(
        val progress: GetReviewBlockProgressResponseModel,
        val count: Int
)
