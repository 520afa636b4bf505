/*
 * Controls one audio source on a SharedPlayer that several controllers can share, and acts on the
 * player only while src is its current source. Otherwise it keeps speed, loop and position locally
 * and applies them when play() switches the player to src. The listener turns player state changes
 * into play, pause and ended callbacks, uses status to drop repeats, and posts
 * PlaybackStoppedEvent on stops. A 500 ms ticker reports whole seconds while this source plays.
 * Construction registers with MediaManager, attaches the listener, loads any saved position and
 * may autoplay; release() detaches the listener, stops the ticker and calls releaseCallback.
 */
package com.liulishuo.vira.web.utils

import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player.REPEAT_MODE_OFF
import com.google.android.exoplayer2.Player.REPEAT_MODE_ONE
import com.google.android.exoplayer2.Player.STATE_ENDED
import com.google.android.exoplayer2.Player.STATE_IDLE
import com.google.android.exoplayer2.Player.STATE_READY
import com.liulishuo.center.error.ErrorHandler
import com.liulishuo.center.media.MediaManager
import com.liulishuo.center.player.SharedPlayer
import com.liulishuo.center.plugin.PluginManager
import com.liulishuo.logging.Logger
import com.liulishuo.model.event.PlaybackStoppedEvent
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.vira.web.jsbridge.ViraHandler
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription

internal class PlayerControllerImpl(
        val sharedPlayer: SharedPlayer,
        private val readingId: String,
        private val pageType: Int,
        val src: String,
        private var loop: Boolean,
        autoplay: Boolean,
        private var speed: Float,
        private val callback: ViraHandler.PlayerCallback,
        private val releaseCallback: () -> Unit
) : WebPlayerHelper.PlayerController {

    /**
     * The src hash tells apart the log lines of controllers with different sources.
     */
    private val tag = "WebPlayerHelper : ${src.hashCode()}"

    /**
     * Last position seen from the player or set by seekTo; it is used while this source is not
     * playing.
     */
    private var position: Long = 0
    /**
     * 0 means no pending value, -1 means playback ended, and a positive value is a saved position
     * that getCurrentPosition reports.
     */
    private var pendingSeekPosition: Long = 0
    /**
     * The status last reported to the page, kept so each callback fires only on a real transition.
     */
    private var status = Status.IDLE

    private val playerListener: SharedPlayer.Listener = object : SharedPlayer.Listener {

        override fun onLoadingChanged(loading: Boolean) {
            if (!sharedPlayer.isCurrentSource(src)) return
            callback.onLoading(loading)
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            Logger.d(tag, "onPlayerStateChanged: $playWhenReady $playbackState")

            MediaManager.instance.notifyStateChanged()

            // This runs before the source check, so any controller sees a cleared, idle player as
            // a pause.
            if (sharedPlayer.currentSource == null && playbackState == STATE_IDLE) {
                status = Status.IDLE
                callback.onPause()
                HandlerRegistry.getDefaultChain().post(PlaybackStoppedEvent())
            }

            // source changed, do nothing.
            if (!sharedPlayer.isCurrentSource(src)) {
                // Another source has taken over; setting IDLE here keeps the ENDED branch below
                // from firing onEnded for this controller.
                if (playbackState == STATE_ENDED) {
                    status = Status.IDLE
                }
                return
            }

            // Caches the live position so getCurrentPosition can return it after playback stops.
            position = sharedPlayer.currentPosition

            if (playWhenReady && playbackState == STATE_READY) {
                if (status != Status.PLAYING) {
                    Logger.d(tag, "onPlay()")
                    status = Status.PLAYING
                    callback.onPlay()
                }
            } else if (playWhenReady) {
                // IDLE is excluded as well, so an end reached after the source was reset or
                // switched away is not reported.
                if (playbackState == STATE_ENDED && status != Status.ENDED && status != Status.IDLE) {
                    Logger.d(tag, "onEnded()")
                    status = Status.ENDED
                    // Marks the end so getCurrentPosition returns 0 until play() restarts.
                    pendingSeekPosition = -1
                    callback.onEnded()
                    HandlerRegistry.getDefaultChain().post(PlaybackStoppedEvent())
                }
            } else {
                if (status != Status.PAUSED) {
                    Logger.d(tag, "onPause()")
                    status = Status.PAUSED
                    callback.onPause()
                    HandlerRegistry.getDefaultChain().post(PlaybackStoppedEvent())
                }
            }
        }

    }

    /**
     * The filter drops ticks unless this source is playing, and onBackpressureDrop discards ticks
     * the main thread can't take yet.
     */
    private val progressSubscription: Subscription = Observable
            .interval(500, TimeUnit.MILLISECONDS)
            .onBackpressureDrop()
            .filter { sharedPlayer.isCurrentSource(src) && sharedPlayer.isPlaying }
            .observeOn(AppSchedulers.getMainThreadScheduler())
            .subscribe(object : DefaultSubscriber<Long>() {
                override fun onNext(t: Long?) {
                    super.onNext(t)
                    // Milliseconds are truncated to whole seconds, so 12750 is reported as 12.
                    callback.onTimeUpdate((sharedPlayer.currentPosition / 1000).toInt())
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    ErrorHandler.handle(e)
                }
            })

    init {
        MediaManager.instance.register(this)

        sharedPlayer.addListener(playerListener)

        val lastPosition = PluginManager.getReadingPlugin().getAudioPosition(readingId, pageType)
        Logger.d(tag, "init player controller src: $src  ->  ${src.hashCode()}")
        // A saved value of 0 or less leaves no pending position, so getCurrentPosition falls back
        // to the live or cached value.
        if (lastPosition > 0) {
            pendingSeekPosition = lastPosition
            Logger.d(tag, "resuming to $lastPosition || pageType is $pageType")
        }

        // play() runs after the saved position is loaded, and autoplay starts from position, not
        // lastPosition.
        if (autoplay) {
            play()
        }
    }

    override fun isMediaPlaying(): Boolean = isPlaying

    override fun getMediaPosition(): Long = getCurrentPosition()

    override fun playMedia() = play()

    override fun pauseMedia() = pause()

    override fun play() {
        Logger.d(tag, "trigger play")
        // Only the controller that takes over the player applies its stored speed, loop and
        // position, after pausing whatever was playing.
        if (!sharedPlayer.isCurrentSource(src)) {
            if (sharedPlayer.isPlaying) {
                Logger.d(tag, "previous source is playing, pause it")
                sharedPlayer.pause()
            }
            Logger.d(tag, """
                change source and config:
                    src = $src
                    speed = $speed
                    loop = $loop
                    position = $position
            """.trimIndent())

            sharedPlayer.setSource(src)
            sharedPlayer.player.setPlaybackParameters(PlaybackParameters(speed, 1.0f))
            sharedPlayer.player?.setRepeatMode(if (loop) REPEAT_MODE_ONE else REPEAT_MODE_OFF)
            sharedPlayer.seekTo(position)

            // The switch uses up the pending value, so later reads come from the player or from
            // position.
            pendingSeekPosition = 0
        }

        // Restarts from zero only when this controller has recorded ENDED, and clears the -1
        // marker.
        if (sharedPlayer.player?.iN() == STATE_ENDED && status == Status.ENDED) {
            Logger.d(tag, "audio play ended, restart it")
            sharedPlayer.seekTo(0)
            pendingSeekPosition = 0
        }
        sharedPlayer.start()
    }

    override fun pause() {
        if (sharedPlayer.isCurrentSource(src)) {
            Logger.d(tag, "pause")
            sharedPlayer.pause()
        }
    }

    /**
     * The position is stored even when another source is current, so the next play() seeks there
     * after switching.
     */
    override fun seekTo(position: Long) {
        this.position = position
        if (sharedPlayer.isCurrentSource(src)) {
            Logger.d(tag, "seek to $position")
            sharedPlayer.seekTo(position)
        }
    }

    override fun getCurrentPosition(): Long {
        // For example, a pending value of 42000 is returned as is, -1 returns 0, and 0 returns the
        // live position while playing or the cached one otherwise.
        var targetPosition = pendingSeekPosition
        if (targetPosition == 0L) {
            targetPosition = if (isPlaying) sharedPlayer.currentPosition else position
        } else if (targetPosition == -1L) {
            targetPosition = 0L
        }
        return targetPosition
    }

    override fun setSpeed(speed: Float) {
        // Stored for the next source switch, and applied at once only if this source is current.
        this.speed = speed
        if (sharedPlayer.isCurrentSource(src)) {
            Logger.d(tag, "set speed $speed")
            sharedPlayer.player.setPlaybackParameters(PlaybackParameters(speed, 1.0f))
        }
    }

    override fun setLoop(loop: Boolean) {
        // Stored for the next source switch, and applied at once only if this source is current.
        this.loop = loop
        if (sharedPlayer.isCurrentSource(src)) {
            Logger.d(tag, "set loop $loop")
            sharedPlayer.player.setRepeatMode(if (loop) REPEAT_MODE_ONE else REPEAT_MODE_OFF)
        }
    }

    /**
     * True only while the shared player is both on this source and playing.
     */
    val isPlaying: Boolean
        get() = sharedPlayer.isCurrentSource(src) && sharedPlayer.isPlaying

    override fun release() {
        Logger.d(tag, "release")

        // The listener is removed before the callback runs, so no more state events reach this
        // controller's callback.
        sharedPlayer.removeListener(playerListener)
        progressSubscription.unsubscribe()
        releaseCallback()
    }

    /**
     * Status values the listener moves between, as reported to the page.
     */
    private enum class Status {
        IDLE, PLAYING, PAUSED, ENDED
    }

}
