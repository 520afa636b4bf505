/*
 * Asks the user to rate the app in the store or to send a complaint by email, and records what
 * they did in shared preferences. The button handlers write three values that showIfNeeded reads
 * back: a praise-or-complaint flag, a close counter kept per app version, and the time of the last
 * close. Each click and the dialog opening send an analytics event.
 */
package com.liulishuo.vira.today.ui.dialogs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.helper.DeviceUtils
import com.liulishuo.ui.dialog.BlurBackgroundDialog
import com.liulishuo.vira.today.R

class AppRatingDialog(activity: Activity) : BlurBackgroundDialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_evaluate)

        // Shared by all three click handlers so their events carry the same category and page
        // name.
        val umsContext = mapOf("category" to "component", "page_name" to "app_comment")
        AnalyticsTracker.trackEventWithLabel("app_comment", "component")

        val prefs = SharedPrefs.getInstance()
        findViewById<Button>(R.id.btn_five_star).setOnClickListener {
            AnalyticsTracker.trackEvent("click_comment_praise", umsContext)
            // Clearing this flag stops showIfNeeded from showing the dialog again, whether or not
            // a store app is found.
            prefs.putBoolean("key.never.praise.or.teasing", false)
            val marketUri = Uri.parse("market://details?id=${context.packageName}")
            val intent = Intent(Intent.ACTION_VIEW, marketUri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Starts the intent only when some activity can handle it; the dialog is dismissed
            // either way.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            }
            dismiss()
        }

        findViewById<TextView>(R.id.tv_teasing).setOnClickListener {
            AnalyticsTracker.trackEvent("click_comment_complaint", umsContext)
            prefs.putBoolean("key.never.praise.or.teasing", false)
            val supportUri = Uri.parse("mailto:support@mail.example")
            val intent = Intent(Intent.ACTION_SENDTO, supportUri)
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            }
            dismiss()
        }
        findViewById<View>(R.id.close).setOnClickListener {
            AnalyticsTracker.trackEvent("click_comment_cancel", umsContext)
            // The counter is stored per app version, so a value of 2 becoming 3 here makes the
            // closeTimes <= 2 check fail for this version.
            val key = buildCloseTimesKey(context)
            val value = prefs.getInt(key, 0)
            prefs.putInt(key, value + 1)
            // Read by showIfNeeded to hold the dialog back for a while after any close.
            prefs.putLong("key.last.time.close", System.currentTimeMillis())
            dismiss()
        }
    }

    companion object {
        // Shows the dialog unless the user already chose to rate or complain, closed it more than
        // twice for the current version, or closed it within the last 30 days.
        fun showIfNeeded(activity: Activity) {
            val prefs = SharedPrefs.getInstance()
            // Defaults to true, so a user who never tapped praise or complaint still qualifies.
            val neverTeasing = prefs.getBoolean("key.never.praise.or.teasing", true)
            val closeTimes = prefs.getInt(buildCloseTimesKey(activity), 0)
            // With no stored close time the default of 0 makes the difference huge, so this
            // passes; the comparison is strict.
            val closeTimeOk = System.currentTimeMillis() - prefs.getLong("key.last.time.close", 0) > 2592000000L
            val shouldShow = neverTeasing && closeTimes <= 2 && closeTimeOk
            if (shouldShow) {
                AppRatingDialog(activity).show()
            }
        }

        /**
         * Prefixing the version name, for example "1.2.0:key.close.times.for.current.version",
         * gives each app version its own close count.
         */
        private fun buildCloseTimesKey(context: Context): String {
            val appVersionName = DeviceUtils.getAppVersionName(context)
            return ("$appVersionName:key.close.times.for.current.version")
        }
    }
}
