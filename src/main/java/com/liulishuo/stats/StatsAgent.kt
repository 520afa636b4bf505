package com.liulishuo.stats

import android.app.Activity
import android.os.SystemClock
import com.liulishuo.logging.Logger

/**
 * Page statistics: measures how long each activity stays in the foreground, from onResume to
 * onPause, and logs it.
 */
object StatsAgent {
    private val resumedAt = HashMap<String, Long>()

    @JvmStatic
    fun onResume(activity: Activity) {
        resumedAt[activity.javaClass.name] = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun onPause(activity: Activity) {
        val start = resumedAt.remove(activity.javaClass.name) ?: return
        Logger.logDebug("StatsAgent", "page %s stayed %d ms", activity.javaClass.simpleName, SystemClock.elapsedRealtime() - start)
    }
}
