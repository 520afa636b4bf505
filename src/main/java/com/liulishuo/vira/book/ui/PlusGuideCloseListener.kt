/*
 * Close-button handler for a popup guide in the book reader. It dismisses the popup and logs a
 * close event with fixed page, category and guide-type values.
 */
package com.liulishuo.vira.book.ui

import android.view.View
import android.widget.PopupWindow
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.vira.book.tetris.manager.model.ChapterItem

class PlusGuideCloseListener(
    private val popupWindow: PopupWindow,
    private val activity: BookReadActivity,
    private val chapterState: ChapterItem.ChapterState,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // If the popup is already hidden or the activity is finishing, the click does nothing.
        // This avoids a second dismiss and stops a duplicate close event.
        if (popupWindow.isShowing && !activity.isFinishing) {
            popupWindow.dismiss()
            AnalyticsTracker.trackEvent(
                "click_close_plus_guide",
                mapOf(
                    "page_name" to "content_book",
                    "category" to "book",
                    "plus_guide_type" to "1",
                ),
            )
        }
    }
}
