/*
 * The controller plays on connect only after a listen click has turned on auto-play. A listen
 * click also dismisses the callback first and calls the locate listener last. Closing runs the
 * base handling and then musicCloseCb.
 */
package com.liulishuo.center.music.ui

import android.content.Context
import android.util.AttributeSet
import com.liulishuo.center.R
import com.liulishuo.sdk.runtime.ContextHolder

/**
 * The constructor takes defStyle from the host. autoPlay is turned on by a listen click, and the
 * connect handler only plays when it is set.
 */
class PlanMusicControllerView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyle: Int = 0
) : MusicControllerView(context, set, defStyle) {

    var musicCloseCb: (() -> Unit)? = null

    private var locateListener: (() -> Unit)? = null

    fun setOnLocateListener(listener: () -> Unit) {
        locateListener = listener
    }

    override fun onConnected() {
        super.onConnected()
        if (autoPlay) play()
    }

    override fun onListenClick() {
        callback?.onDismissed()
        super.onListenClick()
        enableAutoPlay()
        locateListener?.invoke()
    }

    override fun onCloseClick() {
        super.onCloseClick()
        musicCloseCb?.invoke()
    }

    override fun setSubTitle(subTitle: String) {
        // The subtitle passed in is ignored, and the fixed string resource is always shown
        // instead.
        super.setSubTitle(ContextHolder.getString(R.string.music_type_original))
    }


    private companion object

}
