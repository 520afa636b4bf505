/*
 * Wraps a list of WordResultModel entries sent as a review block result.
 */
package com.liulishuo.model.exercises

data class PostReviewBlockResultRequestModel(
    val wordResult: List<WordResultModel>
)
