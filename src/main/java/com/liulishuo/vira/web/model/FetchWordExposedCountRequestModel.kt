/*
 * Request for one word's exposed count, plus a success string.
 */
package com.liulishuo.vira.web.model

data class FetchWordExposedCountRequestModel(
        val word: String,
        val success: String
)
