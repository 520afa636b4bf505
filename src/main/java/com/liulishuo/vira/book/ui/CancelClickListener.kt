/*
 * Dialog button handler that only logs a click_cancel analytics event with its context map and
 * leaves dismissal to the dialog.
 */
package com.liulishuo.vira.book.ui

import android.content.DialogInterface
import com.liulishuo.sdk.analytics.AnalyticsTracker

class CancelClickListener(private val umsContext: Map<String, String>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        AnalyticsTracker.trackEvent("click_cancel", umsContext)
    }
}
