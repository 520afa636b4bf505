/*
 * Given the first and last lines of a passage, sets the activity's visibleRect to cover both lines
 * within the scroll content and smoothly scrolls the scroll view toward that top.
 */
package com.liulishuo.vira.book.ui

import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.tetris.TetrisLine
import com.liulishuo.vira.book.utils.topToTargetParent
import com.liulishuo.vira.book.widget.BookItemView
import com.liulishuo.vira.book.widget.CustomNestedScrollView

internal class ScrollToPositionLinesAction(
    private val activity: BookReadingPlanActivity
) : (TetrisLine, TetrisLine) -> Unit {
    override fun invoke(first: TetrisLine, last: TetrisLine) =
        with(first.yPos.toInt()) firstTop@{
            // The height runs from the first line's top to the last line's bottom. For example,
            // first yPos 100, last yPos 160 and lineHeight 40 give 160 + 40 - 100 = 100.
            val height = with(last) { this.yPos + lineHeight - first.yPos }.toInt()
            with(activity.visibleRect) {
                top = activity.findViewById<BookItemView>(R.id.book_item_view_two).topToTargetParent(activity.findViewById(R.id.scroll_view)) + this@firstTop - activity.getAppBarTotalHeight()
                bottom = top + height
                activity.findViewById<CustomNestedScrollView>(R.id.scroll_view).smoothScrollTo(0, top - activity.getAppBarTotalHeight())
            }
        }
}
