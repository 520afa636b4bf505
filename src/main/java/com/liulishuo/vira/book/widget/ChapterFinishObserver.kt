/*
 * Updates a page's finish-chapter label from a boolean result. True hands off to the onFinished
 * callback; false restores the not-yet-finished text and removes any surrounding drawables, which
 * undoes what ChapterDoneAction sets.
 */
package com.liulishuo.vira.book.widget

import com.liulishuo.ui.extension.clearSurroundDrawables
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.vira.book.BookResources

internal class ChapterFinishObserver(
    private val pageView: BookView.PageView,
    private val onFinished: () -> Unit
) : SingleDummyObserver<Boolean>() {
    override fun onSuccess(t: Boolean) {
        super.onSuccess(t)
        if (t) {
            onFinished()
        } else {
            pageView.finishChapterText.text =
                pageView.resources.getText(BookResources.string.book_finish_current_chapter)
            pageView.finishChapterText.clearSurroundDrawables()
        }
    }
}
