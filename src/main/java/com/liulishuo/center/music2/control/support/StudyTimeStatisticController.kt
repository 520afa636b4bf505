/*
 * Wraps a MusicController so that study-time sessions follow playback, delegating every call
 * unchanged to the wrapped controller. Two listeners, registered on the host when the wrapper is
 * built, report to the study-time plugin. The current meta's session is inactivated when the host
 * moves to another source. It is uploaded when loop turns on and inactivated with PAUSE when loop
 * turns off. release unregisters both listeners and then releases the wrapped controller.
 */
package com.liulishuo.center.music2.control.support

import com.liulishuo.center.music2.control.EventListener
import com.liulishuo.center.music2.control.MusicController
import com.liulishuo.center.music2.control.SourceListener
import com.liulishuo.center.music2.host.MusicHost
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.studytime.InactivateReason

private class StudyTimeStatisticController(private val controller: MusicController,
                                           private val host: MusicHost) : MusicController by controller {
    // Closes the running study-time session once the host switches to another source.
    private val sourceListener = object : SourceListener {
        override fun onSourceChanged(src: String) {
            // Compares against the wrapped controller's own source, so a change event that repeats
            // that same source leaves the session open.
            if (src != controller.meta.src) {
                PluginRegistry2.getStudyTimePlugin().inactivateAudioPlaySession(meta.sessionMeta, InactivateReason.DEFAULT)
            }
        }
    }

    private val playbackListener = object : EventListener {
        override fun onLoopChanged(loop: Boolean) {
            // Loop changes are ignored unless isAttached is true, and the other callbacks below do
            // nothing.
            if (this@StudyTimeStatisticController.isAttached) {
                if (loop) {
                    PluginRegistry2.getStudyTimePlugin().uploadSession(meta.sessionMeta)
                } else {
                    PluginRegistry2.getStudyTimePlugin().inactivateAudioPlaySession(
                            meta.sessionMeta,
                            InactivateReason.PAUSE)
                }
            }
        }

        override fun onPlayingChanged(playing: Boolean) {}

        override fun onPlaybackSpeedChanged(speed: Float) {}

        override fun onStatusChanged(status: EventListener.Status) {}

        override fun onAutoPlayChanged(autoPlay: Boolean) {}

        override fun onError(exception: Exception) {}
    }

    init {
        host.addEventListener(playbackListener)
        host.addSourceListener(sourceListener)
    }

    override fun release() {
        host.removeEventListener(playbackListener)
        host.removeSourceListener(sourceListener)
        controller.release()
    }
}

fun MusicController.studyTimeStatisticSupport(host: MusicHost): MusicController
        = StudyTimeStatisticController(this, host)
