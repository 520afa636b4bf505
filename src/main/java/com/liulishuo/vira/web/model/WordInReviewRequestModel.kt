/*
 * Holds a list of WordItemModel entries plus a required success string; neither may be null.
 */
package com.liulishuo.vira.web.model

data class WordInReviewRequestModel(
        val items: List<WordItemModel>,
        val success: String
)
