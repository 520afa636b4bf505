/*
 * The playback service is bound once the view is initialized. Playback starts on connect only if a
 * listen click has turned on auto-play. A listen click dismisses the callback before the base
 * handling, and a close runs the base handling before musicCloseCb.
 */
package com.liulishuo.center.music.ui

import android.content.Context
import android.util.AttributeSet

class PlanJournalMusicControllerView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyle: Int = 0
) : MusicControllerView(context, set, defStyle) {

    var musicCloseCb: (() -> Unit)? = null

    override fun onInitialized() {
        super.onInitialized()
        bindPlaybackService()
    }

    override fun onListenClick() {
        callback?.onDismissed()
        super.onListenClick()
        enableAutoPlay()
    }

    override fun onConnected() {
        super.onConnected()
        if (autoPlay) play()
    }

    fun setIsAccordPause(isAccordPause: Boolean) {
        accordPause = isAccordPause
    }

    override fun onCloseClick() {
        super.onCloseClick()
        musicCloseCb?.invoke()
    }

}
