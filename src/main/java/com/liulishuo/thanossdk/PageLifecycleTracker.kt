package com.liulishuo.thanossdk

import android.app.Activity
import com.liulishuo.thanossdk.api.ThanosApi2

/**
 * Page lifecycle events of instrumented activities, each sent as a client log line tagged with
 * the page id: "<activity> <event> at <time in microseconds>".
 */
object PageLifecycleTracker {
    private const val TAG = "PageLifecycle"

    fun onActivityCreate(activity: Activity, timeUsec: Long, pageId: String) = track(activity, "create", timeUsec, pageId)

    fun onActivityRestart(activity: Activity, timeUsec: Long, pageId: String) = track(activity, "restart", timeUsec, pageId)

    fun onActivityResume(activity: Activity, timeUsec: Long, pageId: String) = track(activity, "resume", timeUsec, pageId)

    fun onActivityPause(activity: Activity, timeUsec: Long, pageId: String) = track(activity, "pause", timeUsec, pageId)

    fun onActivityStop(activity: Activity, timeUsec: Long, pageId: String) = track(activity, "stop", timeUsec, pageId)

    fun onActivityDestroy(activity: Activity, timeUsec: Long, pageId: String) = track(activity, "destroy", timeUsec, pageId)

    private fun track(activity: Activity, event: String, timeUsec: Long, pageId: String) {
        ThanosApi2.listener.logInfo("$TAG:$pageId", "${activity.javaClass.name} $event at $timeUsec")
    }
}
