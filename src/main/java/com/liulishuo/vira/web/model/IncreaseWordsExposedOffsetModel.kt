/*
 * Holds a list of ExposeItemModel entries as one immutable value.
 */
package com.liulishuo.vira.web.model

data class IncreaseWordsExposedOffsetModel(
    val items: List<ExposeItemModel>
)
