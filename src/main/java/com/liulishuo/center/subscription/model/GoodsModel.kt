/*
 * Holds a good's uid, title and optional status, plus numeric category codes for journals and
 * books.
 */
package com.liulishuo.center.subscription.model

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
