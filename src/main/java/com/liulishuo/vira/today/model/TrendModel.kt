/*
 * Wraps the list of trend items in a single model.
 */
package com.liulishuo.vira.today.model

data class TrendModel(
        val items: List<TrendItemModel>
)
