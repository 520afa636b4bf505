/*
 * Dialog button handler that only logs a start_reading analytics event with its context map,
 * without dismissing or navigating.
 */
package com.liulishuo.vira.book.ui

import android.content.DialogInterface
import com.liulishuo.sdk.analytics.AnalyticsTracker

class StartReadingListener(private val umsContext: Map<String, String>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        AnalyticsTracker.trackEvent("start_reading", umsContext)
    }
}
