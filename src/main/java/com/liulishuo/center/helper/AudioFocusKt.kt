package com.liulishuo.center.helper

import android.content.Context
import android.media.AudioManager
import com.liulishuo.sdk.runtime.ContextHolder

/**
 * Checks whether audio focus can be gained: the focus is requested and released again right away.
 */
@Suppress("SpellCheckingInspection")
fun requestAudioFocus(durationHint: Int = AudioManager.AUDIOFOCUS_GAIN, listener: (Int) -> Unit = {}): Boolean {
    // The nullable cast means a missing AudioManager ends up as a failed request instead of
    // throwing.
    val audioManager = ContextHolder.getContext()
        .getSystemService(Context.AUDIO_SERVICE) as AudioManager?

    val focusListener = AudioFocusListener(listener)
    val result: Int = audioManager?.requestAudioFocus(
        focusListener,
        AudioManager.STREAM_MUSIC,
        durationHint
    ) ?: AudioManager.AUDIOFOCUS_REQUEST_FAILED
    audioManager?.abandonAudioFocus(focusListener)
    // Only AUDIOFOCUS_REQUEST_GRANTED counts as success. Without an AudioManager the result is
    // always false.
    return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
}
