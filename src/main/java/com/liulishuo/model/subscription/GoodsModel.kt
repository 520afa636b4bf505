/*
 * A goods item by uid and title; status defaults to null when not given.
 */
package com.liulishuo.model.subscription

data class GoodsModel(
    val uid: String,
    val title: String,
    val status: GoodStatus? = null
) {
    companion object {
        const val CATEGORY_JOURNAL = 1
        const val CATEGORY_BOOK = 2
    }
}
