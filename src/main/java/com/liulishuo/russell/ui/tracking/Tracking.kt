package com.liulishuo.russell.ui.tracking

import com.liulishuo.russell.ui.EnvTracker
import com.liulishuo.russell.ui.page_name

fun EnvTracker.trackClick(name: String) = track(name)

fun EnvTracker.trackAction(name: String) = track(name)

/**
 * Sets the page name in the env, so later events of this tracker carry it, and sends the view.
 */
fun EnvTracker.trackView(name: String) {
    page_name = name
    track("page_view")
}

fun EnvTracker.trackPage(name: String) = trackView(name)

fun EnvTracker.trackPageView(name: String) = trackView(name)
