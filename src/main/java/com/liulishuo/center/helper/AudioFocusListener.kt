/*
 * Adapts a Kotlin lambda to AudioManager.OnAudioFocusChangeListener, passing each focus change
 * code straight through.
 */
package com.liulishuo.center.helper

import android.media.AudioManager

internal class AudioFocusListener(private val listener: (Int) -> Unit) :
    AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        listener(focusChange)
    }
}
