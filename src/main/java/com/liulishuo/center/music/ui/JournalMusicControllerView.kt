/*
 * A music controller whose play and skip-forward only report to a JournalDelegate and do not start
 * playback. The base behaviour runs only when someone calls basePlay() or basePlaybackEnded().
 * Pause and release report to the delegate first and then run the base code. After initialization
 * the view binds the playback service. On connect it rewinds a finished track and plays if a
 * listen click turned on auto-play, then signals onReady. The listen bar and the controller panel
 * are moved by translation, and a view counts as shown only when its offset is exactly 0.
 */
package com.liulishuo.center.music.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.liulishuo.center.R
import com.liulishuo.center.music.musicdot.MusicCommDotManager
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.util.UiUtils

class JournalMusicControllerView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyle: Int = 0
) : MusicControllerView(context, set, defStyle) {

    private var delegate: JournalDelegate? = null
    var musicCloseCb: (() -> Unit)? = null
    var listenBtnCb: (() -> Unit)? = null

    override fun onInitialized() {
        super.onInitialized()
        bindPlaybackService()
    }

    init {
        // The call is posted so that it runs after layout, when the bar's width is known. The
        // default hideBar=true slides the bar off to the right.
        findViewById<View>(R.id.ic_listen_cl).post {
            updateListenBarPosition()
        }
    }

    fun setDelegateCallBack(delegate: JournalDelegate?) {
        this.delegate = delegate
    }

    override fun onListenClick() {
        listenBtnCb?.invoke()

        enableAutoPlay()

        reportFloatButtonClick()
    }

    override fun onConnected() {
        super.onConnected()
        if (autoPlay) {
            // A track that has ended is rewound to 0 and the flag is cleared before play(). play()
            // itself only tells the delegate.
            if (ended) {
                seekTo(0L)
                ended = false
            }
            play()
        }

        callback?.onReady()
    }

    override fun skipBackward() {
        super.skipBackward()
        delegate?.onAudioClick()
    }

    override fun skipForward() {
        // super.skipForward() is not called here. The delegate gets the current position, and the
        // base advance is still reachable through basePlaybackEnded().
        delegate?.onEnded(getCurrentPosition())
        delegate?.onAudioClick()
    }

    fun basePlaybackEnded() {
        super.skipForward()
    }

    override fun play() {
        delegate?.onPlay(getCurrentPosition())
        delegate?.onAudioClick()
    }

    fun basePlay() {
        super.play()
    }

    override fun pause() {
        delegate?.onPause()
        delegate?.onAudioClick()
        super.pause()
    }

    override fun release() {
        delegate?.onStop()
        delegate?.onAudioClick()
        super.release()
    }

    /**
     * The default is worked out on each call. It is true only when getLoopState() returns exactly
     * true, and null gives false.
     */
    fun setIsAccordPause(isAccordPause: Boolean = getLoopState() == true) {
        accordPause = isAccordPause
    }

    override fun onCloseClick() {
        AnalyticsTracker.trackEvent("close_audio_bar", MusicCommDotManager.getCommonParams())
        musicCloseCb?.invoke()
    }

    fun updateListenBarPosition(hideBar: Boolean = true) {
        if (hideBar) {
            findViewById<View>(R.id.ic_listen_cl).animate()
                .translationX(findViewById<View>(R.id.ic_listen_cl).width.toFloat()).start()
        } else {
            // Without animation, the bar is placed at its width, or at 97dp when the width is
            // still 0 because layout has not run.
            findViewById<View>(R.id.ic_listen_cl).translationX =
                findViewById<View>(R.id.ic_listen_cl).width.toFloat().takeIf { it > 0 }
                    ?: UiUtils.dpToPxFloat(97)
        }

    }

    /**
     * A bar in the middle of an animation has a non-zero offset, so it reports as not shown.
     */
    override fun isListenBarShown(): Boolean =
        findViewById<View>(R.id.ic_listen_cl).translationX == 0f

    override fun isControllerShown(): Boolean =
        findViewById<View>(R.id.ll_controller).translationY == 0f

    fun showControllerNow() {
        findViewById<View>(R.id.ll_controller).animate().translationY(0f).start()
    }

    fun hideController() {
        findViewById<View>(R.id.ll_controller).animate()
            .translationY(findViewById<View>(R.id.ll_controller).height.toFloat()).start()
    }

    fun restoreAccordPause() {
        // Playback resumes only when a pause was recorded, the view is attached, and the loop
        // state is exactly false. The flag is cleared in every case.
        if (accordPause && isAttached() && getLoopState() == false) {
            play()
        }
        accordPause = false
    }

    fun setAuditionStatus(status: Boolean) {
        Logger.logDebug("JournalMusicControllerView", "setAuditionStatus($status)")
        // Nothing happens when meta is null. Otherwise the local flag is updated first, then the
        // binder, if any, gets the source and the status.
        meta?.apply {
            auditionEnable = status
            musicBinder?.setAuditionStatus2(src, status)
        }
    }

    fun setAuditionDragOut(outside: Boolean) {
        musicBinder?.setAuditionDragOut(outside)
    }

    interface JournalDelegate {
        fun onPlay(position: Int?)
        fun onEnded(position: Int?)
        fun onAudioClick()
        fun onPause()
        fun onStop()
    }
}
