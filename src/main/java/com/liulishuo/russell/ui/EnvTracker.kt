package com.liulishuo.russell.ui

import android.os.Bundle
import com.liulishuo.russell.ui.log.LogUtil

/**
 * A tracker that carries env params (source, page name, …) and sends each event with them to
 * RussellTracker.
 */
interface EnvTracker {

    val params: Map<String, String>
        get() = properties

    val properties: Map<String, String>
        get() = params

    val root: EnvTracker
        get() = this

    val trackerName: String
        get() = javaClass.simpleName

    val eventName: String
        get() = trackerName

    fun unwrap(): EnvTracker = this

    fun saveState(outState: Bundle, key: String)

    fun restoreState(savedInstanceState: Bundle, key: String)

    fun trackEvent(name: String, params: Map<String, Any>) {
        RussellTracker.trackEvent(name, properties + params)
    }

    /**
     * Sends name only the first time for this tracker; the mark lives in its env, so it survives
     * saved state.
     */
    fun trackEventOnce(name: String, params: Map<String, Any>) {
        if (properties["once_$name"] == null) {
            set { put("once_$name", "1") }
            trackEvent(name, params)
        }
    }

    fun merge(other: EnvTracker): EnvTracker = ChainedTracker(this, other)

    fun log(name: String, params: Map<String, Any>) = trackEvent(name, params)

    fun track(name: String, params: Map<String, Any> = emptyMap()) = trackEvent(name, params)

    fun saveInstanceState(outState: Bundle) = saveState(outState, "russell_tracker")

    fun restoreInstanceState(savedInstanceState: Bundle) = restoreState(savedInstanceState, "russell_tracker")
}

typealias Tracker = EnvTracker

fun RussellTrackable(): RussellTrackable = RussellTrackable.create()

fun markWeakBinding(tracker: EnvTracker, weakBinding: String) {
    tracker.set { put("is_weak_binding", weakBinding) }
}

/**
 * Where every russell ui event ends: the debug log and the host app's logger.
 */
object RussellTracker {
    fun trackEvent(event: String, params: Map<String, Any> = emptyMap()) {
        LogUtil.debugLog("track $event $params")
        RussellEventLogger.registry.logger?.logEvent("russell", event, params)
    }

    fun trackClick(event: String, params: Map<String, Any> = emptyMap()) {
        LogUtil.debugLog("click $event $params")
        RussellEventLogger.registry.logger?.logCategoryEvent("russell", event, params)
    }
}
