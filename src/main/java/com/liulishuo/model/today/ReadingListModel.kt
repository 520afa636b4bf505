/*
 * Pairs a list of reading items with a flag saying whether more are available.
 */
package com.liulishuo.model.today

data class ReadingListModel(
        val items: List<ReadingItemModel>,
        val hasMore: Boolean
)
