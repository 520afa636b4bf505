/*
 * Holds a required readingId and resourceType; both are non-null and immutable, unlike the
 * matching fields of WordReviewModel.
 */
package com.liulishuo.vira.web.model

data class WordTrainingModel(
        val readingId: String,
        val resourceType: Int
)
