/*
 * Turns ExoMediaPlayer state events into a single playing or not-playing callback for one source
 * path. When the player moves to another source or finishes, the listener detaches itself.
 */
package com.liulishuo.vira.exercises.player

import com.google.android.exoplayer2.Player
import com.liulishuo.center.player.ExoMediaPlayer

abstract class PlayerStateListener(
    private val lingoPlayer: ExoMediaPlayer,
    private val path: String
): ExoMediaPlayer.PlayerEventAdapter() {

    abstract fun onPlayingChanged(isPlaying: Boolean)

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(playWhenReady, playbackState)
        // Reporting only happens while this path is still the current source and playback has not
        // ended.
        if (lingoPlayer.isCurrentSource(path) && playbackState != Player.STATE_ENDED) {
            if (lingoPlayer.isPlaying()) {
                onPlayingChanged(true)
            } else {
                onPlayingChanged(false)
            }
        } else {
            // Once this happens, onPlayingChanged(false) is the last callback this listener
            // delivers.
            lingoPlayer.removeListener(this)
            onPlayingChanged(false)
        }
    }
}
