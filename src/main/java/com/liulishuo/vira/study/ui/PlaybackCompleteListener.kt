package com.liulishuo.vira.study.ui

import com.liulishuo.center.player.ExoMediaPlayer
import com.liulishuo.model.event.SimpleAudioEvent

internal class PlaybackCompleteListener(private val player: ExoMediaPlayer,
                                        private val activity: StudyActivity,
                                        private val event: SimpleAudioEvent) : ExoMediaPlayer.PlaybackCompletionListener {

    /**
     * The player is released before the event callback runs. A null callback is skipped.
     */
    override fun onPlaybackEnded() {
        player.release()
        // Request2's own callback field hides the event's property from Kotlin, so its getter is
        // called directly.
        @Suppress("UNCHECKED_CAST")
        (SimpleAudioEvent::class.java.getMethod("getCallback").invoke(event) as (() -> Unit)?)?.invoke()
    }
}
