/*
 * Wraps a single required success string in an immutable value class compared by value.
 */
package com.liulishuo.vira.web.model

data class WordReviewResultCallbackModel(
        val success: String
)
