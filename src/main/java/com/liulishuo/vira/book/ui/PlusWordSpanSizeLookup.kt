/*
 * Sets grid spans for the word list: a divider row takes 3 spans and every other row takes 1.
 */
package com.liulishuo.vira.book.ui

import androidx.recyclerview.widget.GridLayoutManager
import com.liulishuo.vira.book.adapter.DebugIPlusWordAdapter

class PlusWordSpanSizeLookup(private val adapter: DebugIPlusWordAdapter) :
    GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // A divider fills a whole row only when the grid has three columns.
        if (adapter.isDivider(position)) {
            return 3
        }
        return 1
    }
}
