/*
 * Measures how long playback actually runs on an ExoMediaPlayer and passes each stretch to the
 * subclass's reportPlayTime. A stretch starts when the player is ready with playWhenReady set, and
 * the current position is recorded then. It ends on a stop to idle, on first reaching ended, or on
 * a pause from a non-ended state. At that point the position difference is reported.
 */
package com.liulishuo.center.player

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.liulishuo.logging.Logger

/**
 * this class is general logic for music play time
 */
abstract class BasePlayerListener(private val lingoPlayer: ExoMediaPlayer) : ExoMediaPlayer.PlayerEventAdapter() {
    private var previousPlaybackState = Player.STATE_IDLE
    private var readyPositionMs = 0L

    abstract fun reportPlayTime(playTimeMs: Long)

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(playWhenReady, playbackState)
        // start play
        if (playWhenReady && playbackState == Player.STATE_READY) {
            readyPositionMs = lingoPlayer.currentPosition
        } else if (
                (playWhenReady && playbackState == Player.STATE_IDLE) || // 停止播放
                (previousPlaybackState != Player.STATE_ENDED && playWhenReady && playbackState == Player.STATE_ENDED) || // 播放结束属于一个 session
                (previousPlaybackState != Player.STATE_ENDED && !playWhenReady && playbackState == Player.STATE_READY) // 暂停属于一个 session
        ) {
            // Example: ready at 3000 ms and paused at 8500 ms reports 5500. A zero difference is
            // not reported.
            val durationMs = lingoPlayer.currentPosition - readyPositionMs
            if (durationMs != 0L) {
                reportPlayTime(durationMs)
            }
        }
        // Saved after the checks, so the ended guards compare against the earlier state and a
        // repeated ENDED does not report twice.
        previousPlaybackState = playbackState
        Logger.d(this, "this %s PrevPlaybackState is %s", this, previousPlaybackState)
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        super.onPlayerError(error)
        // Errors report 0 directly, bypassing the zero-difference check above.
        reportPlayTime(0)
    }
}
