/*
 * Adds analytics tracking to a MusicController. Each overridden playback command first sends an
 * event with the common parameters from MusicCommDotManager and then forwards the call to the
 * wrapped controller. Everything else is delegated untouched. Play and pause events are sent only
 * for user-initiated calls, while previous, next, speed and loop changes are tracked on every
 * call.
 */
package com.liulishuo.center.music2.control.support

import com.liulishuo.center.music.musicdot.MusicCommDotManager
import com.liulishuo.center.music.ui.millisToSeconds
import com.liulishuo.center.music2.control.MusicController
import com.liulishuo.center.music2.model.MusicFeature
import com.liulishuo.sdk.analytics.AnalyticsTracker

private class UmsLoggingController(
        private val controller: MusicController) : MusicController by controller {

    override fun start(fromUser: Boolean) {
        if (fromUser) {
            AnalyticsTracker.trackEvent("click_audio_play", MusicCommDotManager.getCommonParams())
        }
        // fromUser is not forwarded; the wrapped controller always gets true.
        controller.start(true)
    }

    override fun pause(fromUser: Boolean) {
        if (fromUser) {
            // Position and duration are read before the pause is forwarded and are sent as seconds
            // through millisToSeconds.
            AnalyticsTracker.trackEvent("click_audio_pause",
                    MusicCommDotManager.getCommonParams().apply {
                        put("current_progress_sec", millisToSeconds(position).toString())
                        put("audio_duration_sec", millisToSeconds(duration).toString())
                    }
            )
        }
        // As with start, the wrapped controller always receives fromUser as true.
        controller.pause(true)
    }

    override fun previous() {
        // Backward and forward events also carry audio_status, which is derived from the current
        // meta's feature.
        AnalyticsTracker.trackEvent("click_audio_backward",
                MusicCommDotManager.getCommonParams().apply {
                    put("audio_status", audioStatus)
                })
        controller.previous()
    }

    override fun next() {
        AnalyticsTracker.trackEvent("click_audio_forward", MusicCommDotManager.getCommonParams().apply {
            put("audio_status", audioStatus)
        })
        controller.next()
    }

    override fun setPlaybackSpeed(speed: Float) {
        AnalyticsTracker.trackEvent("change_play_rate",
                MusicCommDotManager.getCommonParams().apply {
                    put("rate", speed.toString())
                })
        controller.setPlaybackSpeed(speed)
    }

    override fun setLoop(loop: Boolean) {
        AnalyticsTracker.trackEvent("click_loop",
                MusicCommDotManager.getCommonParams().apply { put("loop", loop.toString()) })
        controller.setLoop(loop)
    }

    // Tracking code of the current music feature: "1" for common, "2" for dotted.
    private val audioStatus: String
        get() {
            // No else branch is needed because the when expression covers every MusicFeature case,
            // so adding a new case would fail to compile here.
            return when (meta.feature) {
                is MusicFeature.Common -> "1"
                is MusicFeature.Dotted -> "2"
            }
        }
}

fun MusicController.umsSupport(): MusicController
        = UmsLoggingController(this)
