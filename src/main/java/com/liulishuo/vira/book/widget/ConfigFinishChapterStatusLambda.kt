/*
 * Marks a page's finish-chapter label as done: when invoked, it replaces the label text with the
 * done string and surrounds it with the ringed done icon.
 */
package com.liulishuo.vira.book.widget

import com.liulishuo.ui.extension.setSurroundDrawables
import com.liulishuo.vira.book.R

internal class ConfigFinishChapterStatusLambda(private val pageView: BookView.PageView)
    : () -> Unit {

    override fun invoke() {
        pageView.finishChapterText.setText(
            pageView.resources.getText(R.string.book_finish_current_chapter_done)
        )
        pageView.finishChapterText.setSurroundDrawables(
            pageView.context,
            R.drawable.ic_book_done_with_ring
        )
    }
}
