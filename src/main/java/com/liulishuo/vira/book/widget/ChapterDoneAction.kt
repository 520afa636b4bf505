/*
 * Puts a page's finish-chapter label into its done state by giving its text view the done text
 * with a ring icon around it.
 */
package com.liulishuo.vira.book.widget

import com.liulishuo.ui.extension.setSurroundDrawables
import com.liulishuo.vira.book.BookResources

internal class ChapterDoneAction(
    private val pageView: BookView.PageView
) : Function0<Unit> {
    override fun invoke() {
        pageView.finishChapterText.text =
            pageView.resources.getText(BookResources.string.book_finish_current_chapter_done)
        pageView.finishChapterText.setSurroundDrawables(
            pageView.context,
            BookResources.drawable.ic_book_done_with_ring
        )
    }
}
