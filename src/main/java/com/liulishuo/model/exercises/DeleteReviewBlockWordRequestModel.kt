/*
 * Value object holding the one word field of a review-block word deletion request.
 */
package com.liulishuo.model.exercises

data class DeleteReviewBlockWordRequestModel(
        val word: String
)
