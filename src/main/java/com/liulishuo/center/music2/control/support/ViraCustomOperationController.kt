/*
 * Wraps a MusicController to enforce an optional audition limit, meta.auditionDurationInMs, and to
 * customise start, next and previous. A progress listener on the host watches the playback
 * position. Once the position reaches the limit, it restarts from zero when looping and pauses
 * otherwise. start and next apply the same limit before they seek or play. All other calls are
 * delegated to the wrapped controller, and release removes the two host listeners registered on
 * construction.
 */
package com.liulishuo.center.music2.control.support

import com.google.android.exoplayer2.C
import com.liulishuo.center.music2.control.EventListener
import com.liulishuo.center.music2.control.MusicController
import com.liulishuo.center.music2.control.ProgressListener
import com.liulishuo.center.music2.host.MusicHost
import com.liulishuo.center.music2.log.MusicServiceLogger

private class ViraCustomOperationController(private val host: MusicHost,
                                            private val controller: MusicController) : MusicController by controller {
    private var state: EventListener.Status = EventListener.Status.IDLE

    private val statusListener = object : EventListener {
        override fun onStatusChanged(status: EventListener.Status) {
            state = status
        }

        override fun onPlayingChanged(playing: Boolean) {}

        override fun onPlaybackSpeedChanged(speed: Float) {}

        override fun onLoopChanged(loop: Boolean) {}

        override fun onAutoPlayChanged(autoPlay: Boolean) {}

        override fun onError(exception: Exception) {}
    }

    private val timeListener: ProgressListener = object : ProgressListener {
        // Runs on every progress update, so pause is requested again on each update while the
        // position stays at or past the limit and the restart conditions do not hold.
        override fun onProgress(position: Long, duration: Long, seeking: Boolean) {
            if (position.isBeyondAudition()) {
                if (controller.isPlaying && controller.isLoop && !seeking) {
                    MusicServiceLogger.logTagged(TAG,
                            "onTimeUpdate($position, $duration), exceed audition(${meta.auditionDurationInMs}), " +
                                    "isLoop on, seek to 0 and play")
                    // seekTo is delegated, but start here is this class's own override, so the
                    // restart passes through its audition and end-of-track checks.
                    seekTo(0)
                    start(true)
                } else {
                    MusicServiceLogger.logTagged(TAG,
                            "onTimeUpdate($position, $duration), exceed audition(${meta.auditionDurationInMs}), pause")
                    pause(true)
                }
            }
        }
    }

    init {
        host.addEventListener(statusListener)
        host.addProgressListener(timeListener)
    }

    /**
     * With no audition limit nothing is beyond it; with a 30000 ms limit, 30000 counts as beyond
     * and 29999 does not.
     */
    private fun Long.isBeyondAudition() =
            controller.meta.auditionDurationInMs?.let { this >= it } ?: false

    override fun next() {
        // nextId is used as a position in milliseconds, and a null nextId does nothing. Example
        // with a 30000 ms limit and a 60000 ms duration: nextId 35000 seeks to 30000 without
        // starting, while nextId 20000 seeks there and plays.
        controller.nextId?.let { nextId ->
            if (nextId.isBeyondAudition()) {
                controller.meta.auditionDurationInMs?.let { auditionDurationInMs ->
                    MusicServiceLogger.logTagged(TAG, "next(), audition is meet, bug loop is off, so seek to $auditionDurationInMs")
                    controller.seekTo(auditionDurationInMs)
                }
            } else if (controller.duration > 0 && nextId >= controller.duration) {
                if (controller.isLoop) {
                    MusicServiceLogger.logTagged(TAG, "next(), exceed max duration, and loop is on, so seek to 0 and restart it")
                    controller.seekTo(0)
                    controller.start(true)
                } else {
                    MusicServiceLogger.logTagged(TAG, "next() seek to $nextId")
                    controller.seekTo(nextId)
                }
            } else {
                MusicServiceLogger.logTagged(TAG, "next() seek to $nextId and play")
                controller.seekTo(nextId)
                controller.start(true)
            }

        }
    }

    override fun previous() {
        // Unlike next, this makes no audition check and calls the wrapped controller's start
        // directly.
        controller.previousId?.let { previousId ->
            MusicServiceLogger.logTagged(TAG, "previous() seek to $previousId and play")
            controller.seekTo(previousId)
            controller.start(true)
        }
    }

    /**
     * when start or resume, maybe :
     * 1. playback normally
     * 2. exceed audition duration, if loop on, replay. if loop off, do nothing.
     * 3. position reached the known duration (ended), seek to 0 and play
     */
    override fun start(fromUser: Boolean) {
        // fromUser is ignored, and the wrapped controller always receives true.
        if (controller.position.isBeyondAudition()) {
            if (controller.isLoop) {
                MusicServiceLogger.logTagged(TAG, "exceed audition(${meta.auditionDurationInMs}), loop is on, so restart")
                controller.seekTo(0)
                controller.start(true)
            } else {
                MusicServiceLogger.logTagged(TAG, "exceed audition(${meta.auditionDurationInMs}), loop is off, do nothing")
            }
        } else {
            // For example, with duration 60000 and position 60000 the track seeks to 0 before
            // starting, while an unset duration skips this reset.
            if (controller.position >= controller.duration &&
                    controller.duration != C.TIME_UNSET) {
                MusicServiceLogger.logTagged(TAG, "state is ended and current position reached end so seek to 0")
                controller.seekTo(0)
            }
            MusicServiceLogger.logTagged(TAG, "start")
            controller.start(true)
        }
    }

    override fun release() {
        // Removes the listeners that init registered before releasing the wrapped controller.
        host.removeEventListener(statusListener)
        host.removeProgressListener(timeListener)
        controller.release()
    }

    private companion object {
        private const val TAG = "ViraCustomOperationControllerDelegate"
    }
}

fun MusicController.viraCustomOperationSupport(host: MusicHost): MusicController
        = ViraCustomOperationController(host, this)
