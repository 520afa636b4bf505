/*
 * A music controller that slides a listen bar sideways and a controller panel up and down with
 * translation animations, and hands clicks to callbacks set by the host. Connecting to the
 * playback service starts playback at once, while a disconnect only calls serviceDisconnectedCb.
 * Closing either hides the controls or slides the controller away, depending on musicBtnStatusCb,
 * then logs an analytics event and calls release(). isCurrentSrc lets the host check whether the
 * attached player already holds a given source.
 */
package com.liulishuo.center.music.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.liulishuo.center.R
import com.liulishuo.center.music.musicdot.MusicCommDotManager
import com.liulishuo.sdk.analytics.AnalyticsTracker

class BookMusicControllerView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyle: Int = 0
) : MusicControllerView(context, set, defStyle) {

    private var serviceDisconnectedCb: (() -> Unit)? = null
    var musicBtnStatusCb: (() -> Boolean)? = null
    var listenBtnCb: (() -> Unit)? = null

    fun setServiceDisconnectedCb(cb: () -> Unit) {
        serviceDisconnectedCb = cb
    }

    override fun onListenClick() {
        listenBtnCb?.invoke()

        reportFloatButtonClick()
    }

    override fun onCloseClick() {
        // If musicBtnStatusCb is unset, the result is null and counts as false, so the controller
        // slides away.
        if (musicBtnStatusCb?.invoke() == true) {
            hideControls()
        } else {
            hideController()
        }

        AnalyticsTracker.trackEvent("close_audio_bar", MusicCommDotManager.getCommonParams())
        release()
    }

    override fun onDisconnected() {
        serviceDisconnectedCb?.invoke()
    }

    override fun onConnected() {
        super.onConnected()
        play()
    }


    /**
     * This returns false whenever the view is not attached, whatever meta holds.
     */
    fun isCurrentSrc(src: String) = isAttached() && meta?.src == src

    override fun setSubTitle(subTitle: String) {
        //no-op
    }

    fun showListenBar() {
        findViewById<View>(R.id.ic_listen_cl).animate().translationX(0f).start()
        applyPlaying()
    }

    fun setSubText(subTitle: String) {
        findViewById<TextView>(R.id.tv_sub_title).text = subTitle
    }

    fun showController() {
        if (isAttached()) {
            findViewById<View>(R.id.ll_controller).animate().translationY(0f).start()
        }
    }

    fun showControllerAndPlay() {
        findViewById<View>(R.id.ll_controller).animate().translationY(0f).start()
        play()
    }

    fun hideListenBar() {
        // Shifting right by the bar's own width moves it just out of its laid-out place. Before
        // layout the width is 0, so nothing visibly moves.
        findViewById<View>(R.id.ic_listen_cl).animate()
            .translationX(findViewById<View>(R.id.ic_listen_cl).width.toFloat())
            .start()
    }

    fun hideController() {
        // Shifting down by the panel's own height hides it below its position. Showing it again
        // means animating back to 0.
        findViewById<View>(R.id.ll_controller).animate()
            .translationY(findViewById<View>(R.id.ll_controller).height.toFloat()).start()
    }

    private companion object

}
