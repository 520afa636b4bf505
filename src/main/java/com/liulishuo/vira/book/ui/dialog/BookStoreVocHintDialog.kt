/*
 * Shows a blurred-background hint before a vocabulary test and records analytics for it. Creating
 * the dialog logs a view event, and the next button logs a start click, runs the caller's
 * callback, then dismisses. The close button cancels the dialog, and the cancel listener set in
 * onCreate logs a close click for that and any other cancellation.
 */
package com.liulishuo.vira.book.ui.dialog

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.ui.dialog.BlurBackgroundDialog
import com.liulishuo.vira.book.BookResources

class BookStoreVocHintDialog(private val activity: Activity, private val confirmCallback: () -> Unit) : BlurBackgroundDialog(activity) {

    companion object {
        private val eventParams = mapOf("category" to "book", "page_name" to "intro_vocab_test")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(BookResources.Layouts.dialog_book_store_voc_hint)

        AnalyticsTracker.trackEventWithLabel("intro_vocab_test", "book")

        findViewById<Button>(BookResources.DialogIds.btn_next_action).setOnClickListener {
            AnalyticsTracker.trackEvent("click_start", eventParams)
            confirmCallback.invoke()
            // Dismiss rather than cancel, so confirming does not also log a close click.
            dismiss()
        }
        findViewById<View>(BookResources.DialogIds.btn_close).setOnClickListener { cancel() }

        setOnCancelListener(CancelListener)
    }

    private object CancelListener : DialogInterface.OnCancelListener {

        override fun onCancel(dialog: DialogInterface?) {
            AnalyticsTracker.trackEvent("click_close", eventParams)
        }

    }
}
