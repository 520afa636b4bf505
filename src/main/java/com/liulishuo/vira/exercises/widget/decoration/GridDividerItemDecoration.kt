/*
 * Sets per-item offsets for a RecyclerView grid. The first row gets no top offset, later rows get
 * spacing above, and no item gets a bottom offset. First and last columns give itemWidth toward
 * the inside, while middle columns choose between spacing - itemWidth and spacing / 2. lastWasLeft
 * persists between calls, so the result depends on the order in which items are measured.
 */
package com.liulishuo.vira.exercises.widget.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridDividerItemDecoration(private val spacing: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    private var lastWasLeft = false

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val contentWidth = parent.width - spacing.toFloat() * (spanCount - 1)
        // Example: width 1000, spacing 20 and spanCount 4 give contentWidth 940. That makes 250 -
        // 235, so itemWidth is 15, which is spacing * (spanCount - 1) / spanCount.
        val itemWidth = parent.width / spanCount - (contentWidth / spanCount).toInt()
        val adapterPosition = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
        if (adapterPosition < spanCount) {
            outRect.top = 0
        } else {
            outRect.top = spacing
        }
        if (adapterPosition % spanCount == 0) {
            outRect.left = 0
            outRect.right = itemWidth
            lastWasLeft = true
        } else if ((adapterPosition + 1) % spanCount == 0) {
            lastWasLeft = false
            outRect.right = 0
            outRect.left = itemWidth
        } else {
            // With the example numbers and 4 columns, position 1 gets left 5 and right 10, and
            // position 2 gets left 10 and right 5. Every item then has 15 in total, and each gap
            // between items is 20.
            if (lastWasLeft) {
                lastWasLeft = false
                outRect.left = spacing - itemWidth
                if ((adapterPosition + 2) % spanCount == 0) {
                    outRect.right = spacing - itemWidth
                } else {
                    outRect.right = spacing / 2
                }
            } else {
                if ((adapterPosition + 2) % spanCount == 0) {
                    lastWasLeft = false
                    outRect.left = spacing / 2
                    outRect.right = spacing - itemWidth
                } else {
                    lastWasLeft = false
                    outRect.left = spacing / 2
                    outRect.right = spacing / 2
                }
            }
        }
        outRect.bottom = 0
    }
}
