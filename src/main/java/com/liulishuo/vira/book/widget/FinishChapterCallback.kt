/*
 * Observes a finish-chapter request. A true result hands off to the supplied callback, and false
 * restores the label to the unfinished text with no surrounding drawables.
 */
package com.liulishuo.vira.book.widget

import com.liulishuo.ui.extension.clearSurroundDrawables
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.vira.book.R

internal class FinishChapterCallback(
    private val pageView: BookView.PageView,
    private val onFinished: () -> Unit
) : SingleDummyObserver<Boolean>() {

    override fun onSuccess(data: Boolean) {
        super.onSuccess(data)

        if (data) {
            onFinished()
        } else {
            // Resets both the text and the drawables, so any done state shown earlier is fully
            // undone.
            pageView.finishChapterText.setText(
                pageView.resources.getText(R.string.book_finish_current_chapter)
            )
            pageView.finishChapterText.clearSurroundDrawables()
        }
    }
}
