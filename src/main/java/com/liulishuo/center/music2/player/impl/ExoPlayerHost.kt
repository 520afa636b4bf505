/*
 * Adapts an ExoMediaPlayer to the AudioPlayer interface. Commands are delegated to the wrapped
 * player, and its callbacks are translated into EventListener calls on the listener slot inherited
 * from BasePlayer. Speed and repeat mode go through exoPlayer.player and are skipped while it is
 * null. Playback states 1 to 4 map to IDLE, BUFFERING, READY and ENDED.
 */
package com.liulishuo.center.music2.player.impl

import android.content.Context
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.liulishuo.center.music2.control.EventListener
import com.liulishuo.center.music2.log.MusicServiceLogger
import com.liulishuo.center.player.ExoMediaPlayer

class ExoPlayerHost(context: Context) : BasePlayer() {

    private val exoPlayer = ExoMediaPlayer(context).apply {
        init()
        addListener(object : ExoMediaPlayer.PlayerEventAdapter() {

            // Seeded from the player's state when the listener is added, then compared on each
            // state change to catch playing transitions.
            private var lastPlaying = this@apply.isPlaying

            override fun onPlayerError(error: ExoPlaybackException) {
                listener?.onError(error)
            }

            override fun onIsPlayingChanged(playing: Boolean) {
                listener?.onPlayingChanged(playing)
            }

            // Not an ExoPlayer callback; only onPlayerStateChanged below calls it.
            fun onLoopChanged(loop: Boolean) {
                listener?.onLoopChanged(loop)
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
                // A null parameters object is reported as speed 1f.
                listener?.onPlaybackSpeedChanged(playbackParameters?.speed ?: 1f)
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
                // repeat mode 1 repeats the current item
                listener?.onAutoPlayChanged(repeatMode == Player.REPEAT_MODE_ONE)
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                MusicServiceLogger.logTagged(
                    TAG,
                    "onPlayerStateChanged(playWhenReady: $playWhenReady, playbackState: $playbackState)"
                )

                // Any other state value sends no status.
                when (playbackState) {
                    1 -> listener?.onStatusChanged(EventListener.Status.IDLE)
                    2 -> listener?.onStatusChanged(EventListener.Status.BUFFERING)
                    3 -> listener?.onStatusChanged(EventListener.Status.READY)
                    4 -> listener?.onStatusChanged(EventListener.Status.ENDED)
                }

                val playing = this@apply.isPlaying
                // Acts only when isPlaying differs from the last value seen, so repeated state
                // callbacks with the same playing state forward nothing.
                if (lastPlaying != playing) {
                    lastPlaying = playing
                    onLoopChanged(playing)
                }
            }

            // Every track change is reported as onReady.
            override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
                listener?.onReady()
            }
        })
    }

    /**
     * If setSourceString throws, super is never reached and getSrc keeps the previous source.
     */
    override fun setSrc(src: String) {
        exoPlayer.setSourceString(src)
        super.setSrc(src)
    }

    override fun start() = exoPlayer.start()

    override fun pause() = exoPlayer.pause()

    override fun stop() = exoPlayer.stop()

    override fun seekTo(msec: Long) = exoPlayer.seekTo(msec)

    override fun setPlaybackSpeed(playbackSpeed: Float) {
        // Pitch stays at 1f while the speed changes; nothing happens when the inner player is
        // null.
        exoPlayer.player?.setPlaybackParameters(PlaybackParameters(playbackSpeed, 1f))
    }

    override fun setLoop(loop: Boolean) {
        val player = exoPlayer.player
        if (player != null) {
            // 1 repeats the current item, 0 turns repeating off
            player.repeatMode =
                if (loop) Player.REPEAT_MODE_ONE
                else Player.REPEAT_MODE_OFF
        }
    }

    override fun getPosition(): Long = exoPlayer.currentPosition

    override fun getDuration(): Long = exoPlayer.duration

    /**
     * Reports 1f when there is no inner player, the same default the speed callback uses.
     */
    override fun getPlaybackSpeed(): Float {
        return exoPlayer.player?.playbackParameters?.speed ?: 1f
    }

    override fun isLoop(): Boolean {
        // False when the inner player is null, since null never equals REPEAT_MODE_ONE.
        return exoPlayer.player?.repeatMode == Player.REPEAT_MODE_ONE
    }

    override fun isPlaying(): Boolean = exoPlayer.isPlaying

    override fun release() = exoPlayer.release()

    private companion object {
        private const val TAG = "ExoPlayer"
    }
}
