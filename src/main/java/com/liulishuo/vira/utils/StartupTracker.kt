/*
 * Collects startup facts, such as the splash ad length, whether the guide is skipped and how often
 * the app went to background, and reports cold-start timing to analytics at most once.
 * reportColdStart reports only when the rendered activities were LoginActivity alone, or
 * SplashActivity then HomeActivity, and the matching flags hold. The flags therefore need to be
 * set before that call.
 */
package com.liulishuo.vira.utils

import com.liulishuo.logging.Logger
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.ui.utils.StartupStats
import com.liulishuo.ui.utils.StartupTimer
import com.liulishuo.vira.login.ui.LoginActivity
import com.liulishuo.vira.ui.HomeActivity
import com.liulishuo.vira.ui.SplashActivity
import java.util.NoSuchElementException

object StartupTracker {
    private var hasSplashAd = false
    private var splashDuration = 0L
    private var notNeedGuide = false
    private var reported = false
    private var backgroundCount = 0
    private var hasPermission = true

    fun onSplashAdShown(second: Long) {
        // The seconds are converted to milliseconds, so 3 becomes 3000, and this amount is
        // subtracted from the reported durations.
        splashDuration = second * 1000
        hasSplashAd = true
    }

    fun markNotNeedGuide() {
        notNeedGuide = true
    }

    fun getSplashDuration() = splashDuration

    fun onAppBackground() {
        backgroundCount++
    }

    fun reportColdStart(startupMetric: StartupStats) {
        // Only a successful report sets reported, so a call that matched no case can be followed
        // by a later one that reports.
        if (reported) return
        Logger.e("ViraColdStart", "mHasPermission， mHasSplashAd，" +
                "mNotNeedGuide  = $hasPermission , $hasSplashAd , $notNeedGuide")
        fun isLoginOnly() = startupMetric.activityRenderedList.run {
            size == 1 && first().activityClass == LoginActivity::class.java
        }

        fun isSplashHome() = startupMetric.activityRenderedList.run {
            size == 2 && first().activityClass == SplashActivity::class.java &&
                    second().activityClass == HomeActivity::class.java
        }

        fun reportRendered(renderedEnd: Long) {
            HashMap<String, String>().apply {
                this["first_rendered_start"] =
                        startupMetric.activityRenderedList.first().startTime.toString()
                this["process_start"] = startupMetric.processStartTime.toString()
                this["init_task_start"] = startupMetric.initTaskStartTime.toString()
                this["init_task_end"] = startupMetric.initTaskEndTime.toString()
                this["rendered_end"] = renderedEnd.toString()
                this["start_to_appInitTime"] =
                        (startupMetric.initTaskEndTime - startupMetric.initTaskStartTime).toString()
                this["start_to_dispatchUITime"] =
                        (renderedEnd - startupMetric.initTaskEndTime - getSplashDuration()).toString()
                this["launcher_to_t3"] =
                        (renderedEnd - startupMetric.processStartTime - getSplashDuration()).toString()
                this["start_to_t3"] =
                        (renderedEnd - startupMetric.initTaskStartTime - getSplashDuration()).toString()
                this["startupMetric"] = StartupTimer.startupStats.toString()
                this["isLogin"] = UserHelper.isValid().toString()
                this["app_background_count"] = backgroundCount.toString()
                for (entry in entries) {
                    Logger.e("ViraColdStart", "final cold start " + entry.key + " is = " + entry.value)
                }
                AnalyticsTracker.trackEvent("vira.startup.cold.report", this)
                // This is set only after the event has been tracked.
                reported = true
            }
        }

        when {
            isLoginOnly() -> {
                if (hasPermission) {
                    // In the login-only case, the end time of the single rendered activity is
                    // used.
                    reportRendered(startupMetric.activityRenderedList.first().endTime)
                }
            }
            isSplashHome() -> {
                // The splash-then-home case is reported only when an ad was shown and the guide
                // was marked as not needed.
                if (hasPermission && hasSplashAd && notNeedGuide) {
                    // The end time of HomeActivity, the second rendered activity, is used.
                    reportRendered(startupMetric.activityRenderedList.second().endTime)
                }
            }
        }
    }

    /**
     * This throws for lists with fewer than two items, but isSplashHome checks for a size of 2
     * before calling it.
     */
    fun <T> List<T>.second(): T {
        if (size < 2) throw NoSuchElementException("List size smaller than two.")
        return get(1)
    }
}
