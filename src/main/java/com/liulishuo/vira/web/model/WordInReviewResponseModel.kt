/*
 * Wraps only a list of WordItemModel entries; equality compares the list contents.
 */
package com.liulishuo.vira.web.model

data class WordInReviewResponseModel(
        val items: List<WordItemModel>
)
