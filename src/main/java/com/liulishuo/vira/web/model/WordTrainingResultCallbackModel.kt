/*
 * Has the same shape as WordReviewResultCallbackModel: one required, immutable success string.
 */
package com.liulishuo.vira.web.model

data class WordTrainingResultCallbackModel(
        val success: String
)
