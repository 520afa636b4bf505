/*
 * A FrameLayout music bar that shows one track at a time and drives it through a MusicController,
 * keeping one controller for each source page. initialize binds MusicService and stores the
 * MusicHost it hands back. setup only takes effect once that host has arrived; before then
 * actualSetup logs and returns. A new track is either set up at once or parked as a closure behind
 * the "start listening" button, depending on acceptReplacement, which becomes false once a
 * controller reports looping or the page calls updateAcceptReplacement. One event listener per
 * controller turns controller events into bar updates and forwards them to the callback stored in
 * eventCallbacks; close parks the closed track and resets the lock, and release saves every
 * position and unbinds the service.
 */
package com.liulishuo.center.music2.ui

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import com.liulishuo.center.R
import com.liulishuo.center.music.musicdot.MusicCommDotManager
import com.liulishuo.center.music.progress.MusicProgressRecorder
import com.liulishuo.center.music2.control.CloseListener
import com.liulishuo.center.music2.control.ControllerFactory
import com.liulishuo.center.music2.control.EventListener
import com.liulishuo.center.music2.control.MusicController
import com.liulishuo.center.music2.control.ProgressListener
import com.liulishuo.center.music2.host.MusicHost
import com.liulishuo.center.music2.host.impl.MusicService
import com.liulishuo.center.music2.log.MusicServiceLogger
import com.liulishuo.center.music2.model.MusicFeature
import com.liulishuo.center.music2.model.MusicMeta
import com.liulishuo.center.music2.utils.ProgressPopup
import com.liulishuo.center.music2.utils.SpeedPopup
import com.liulishuo.center.tint.tintDrawable
import com.liulishuo.logging.Logger
import com.liulishuo.model.web.JournalType
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.runIfBothNotNull
import com.liulishuo.ui.extension.showToast
import kotlinx.android.synthetic.main.layout_music_controller.view.*

class MusicControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // The layout is inflated with attachToRoot set to true, so the synthetic view fields used
    // below resolve. Each listener reads currentControlData when it fires, so it acts on whatever
    // track is set up at that moment.
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_music_controller, this, true)

        tv_subtitle.setOnClickListener {
            // If the view's context is not an AppCompatActivity, fragmentManager is null and the
            // detail sheet is not shown.
            val fragmentManager = (context as? AppCompatActivity)?.supportFragmentManager
            val musicMeta = currentControlData?.musicMeta

            runIfBothNotNull(fragmentManager, musicMeta) { fm, mm ->
                AnalyticsTracker.trackEvent(
                    "click_full_audio",
                    MusicCommDotManager.getCommonParams()
                )
                MusicDetailFragment.show(fm, mm)
            }
        }

        iv_close.setOnClickListener {
            close()
        }

        iv_previous.setOnClickListener {
            previous()
        }

        iv_next.setOnClickListener {
            next()
        }

        iv_play_pause.setOnClickListener {
            // The toggle follows the controller's live isPlaying state, not the icon. Before any
            // setup, a click does nothing.
            currentControlData?.controller?.let {
                if (it.isPlaying()) {
                    pause()
                } else {
                    start()
                }
            }
        }

        seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // The popup listener is created when a drag starts and is dismissed and cleared when
            // the drag ends.
            private var popupListener: ProgressPopup.ProgressPopupListener? = null

            private var startTime: Long = 0L

            // The playback position in whole seconds when the drag started, used for the drag
            // analytics. For example, 83500 ms gives 83.
            private var startSec: Int = 0

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags move the popup and the time label; progress set from code in
                // onProgress is ignored here. The bar counts seconds and the popup counts
                // milliseconds, so progress 75 gives 75000.
                if (fromUser) {
                    popupListener?.updatePosition(progress.toLong() * 1000)
                    tv_current.text = formatSeconds(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                MusicServiceLogger.logTagged(TAG, "onStartTrackingTouch")

                currentControlData?.controller?.let {
                    startSec = it.position.toInt() / 1000
                    startTime = SystemClock.elapsedRealtime()
                    // Passes autoPlay false to the controller and also fires the callback's
                    // onPause and onAudioClick.
                    pause(false)

                    popupListener = ProgressPopup.show2(
                        context,
                        seek_bar,
                        it.position,
                        it.duration
                    )
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                MusicServiceLogger.logTagged(TAG, "onStopTrackingTouch -> ${seekBar.progress}")
                val shouldSeekTo = seekBar.progress.toLong()

                // This holds milliseconds: progress 90 gives 90000.
                val minuteOfSeekBar = shouldSeekTo * 1000

                val auditionDuration = currentControlData?.musicMeta?.auditionDurationInMs
                // With an audition limit of 60000 ms, a drag to 30 s seeks to 30000 and calls
                // start(autoStart = false). A drag to 75 s gives 75000, which is not below the
                // limit, so playback seeks to 60000, a toast is shown and nothing is started. With
                // no limit, every drag seeks and starts.
                if (auditionDuration == null || minuteOfSeekBar < auditionDuration) {
                    seekTo(seek_bar.progress.toLong() * 1000)

                    start(autoStart = false)
                } else {
                    seekTo(auditionDuration)

                    (context as? BaseActivity)?.showToast(R.string.music_listening_limit)
                }

                // Clearing the listener means onProgressChanged has no popup to move until the
                // next drag creates one.
                popupListener?.dismiss2()
                popupListener = null

                // Both values are read from controller.position after the seek. From startSec 20
                // and a position of 45000 ms, end is 45 and duration is 25; a backward drag gives
                // a negative duration.
                currentControlData?.controller?.let {
                    val param = MusicCommDotManager.getCommonParams()
                    param["start_dragging_sec"] = startSec.toString()
                    param["end_dragging_sec"] = (it.position.toInt() / 1000).toString()
                    param["dragging_duration_sec"] = ((it.position.toInt() / 1000) - startSec).toString()

                    AnalyticsTracker.trackEvent("drag_audio_slider", param)
                }
            }
        })

        // The controller is taken when the button is clicked. The label is set here directly and
        // is set again by onPlaybackSpeedChanged if the controller reports the change.
        tv_speed.setOnClickListener { view ->
            currentControlData?.let {
                val controller = it.controller

                SpeedPopup.show(context, view, true) { value ->
                    controller.setPlaybackSpeed(value)

                    tv_speed.text = "${value}x"
                }
            }
        }

        // The button does something only while a parked setup exists. hasController is read before
        // the closure runs, because actualSetup replaces currentControlData and clears the
        // closure.
        cl_start_listening.setOnClickListener {
            secondarySetupClosure?.let { setupClosure ->
                val hasController = (currentControlData != null).toString()

                setupClosure.invoke()
                // This is now the callback of the track the closure has just set up.
                currentControlData?.callback?.onStartListening()
                start(autoStart = false)

                val param = MusicCommDotManager.getCommonParams().apply {
                    this["audio_btn_text"] = if (currentControlData?.musicMeta?.sourcePage
                        == JournalType.STUDY_ORIGIN_PAGE) "1" else "2"
                    this["audio_bar_visible"] = hasController
                }

                AnalyticsTracker.trackEvent(
                    "click_audio_float_btn",
                    param
                )
            }
        }
    }

    interface StartListener {
        fun onStartListening()
    }

    // Combines the controller's event and progress listeners with notifications that come from
    // this view itself.
    interface MusicCallback : EventListener, ProgressListener, StartListener {
        fun onPlay()

        fun onPause()

        fun onStop()

        fun onBackToCurrent()

        fun onAudioClick()

        fun onSetupReady()
    }

    private companion object {
        private const val TAG = "MusicControllerView"
    }

    // Set by initialize and invoked at the end of release.
    private var serviceUnbinder: (() -> Unit)? = null

    // Null until the service-binding callback delivers the host; actualSetup refuses to run
    // without it.
    private var host: MusicHost? = null

    // Keeps together the meta, the controller and the callback of the track currently shown in the
    // bar.
    private data class ControlDataStruct(
        val musicMeta: MusicMeta,
        val controller: MusicController,
        val callback: MusicCallback?
    )

    // Null before the first setup and after close or release. While it is null, every public
    // control call is a no-op.
    private var currentControlData: ControlDataStruct? = null

    // A parked setup shown behind cl_start_listening. Running it calls actualSetup, which clears
    // it again.
    private var secondarySetupClosure: (() -> Unit)? = null

    /**
     * 用于记录播放状态，如果用户一旦开始，就不再可接替的 setup
     */
    private var acceptReplacement = true

    // AUTO decides by acceptReplacement, CURRENT always replaces the shown track, and SECONDARY
    // always parks the new one.
    enum class SetupType {
        AUTO, CURRENT, SECONDARY
    }

    // A null closure slides the button right by its measured width, out of view. A non-null
    // closure slides it back to 0 and logs an exposure event with the same parameters the button
    // click uses.
    private fun setSecondaryMusicSetupClosure(closure: (() -> Unit)?) {
        MusicServiceLogger.logTagged(TAG, "assign secondary music, value is null? -> ${closure == null}")

        secondarySetupClosure = closure

        if (secondarySetupClosure == null) {
            cl_start_listening.animate().translationX(cl_start_listening.measuredWidth.toFloat()).start()
        } else {
            cl_start_listening.animate().translationX(0f).start()
            val param = MusicCommDotManager.getCommonParams().apply {
                this["audio_btn_text"] = if (currentControlData?.musicMeta?.sourcePage
                    == JournalType.STUDY_ORIGIN_PAGE) "1" else "2"
                this["audio_bar_visible"] = (currentControlData != null).toString()
            }
            AnalyticsTracker.trackEvent(
                "audio_float_btn",
                param
            )
        }
    }

    private fun setAcceptReplacement(value: Boolean) {
        MusicServiceLogger.logTagged(TAG, "assign status is acceptReplacement? -> $value")
        acceptReplacement = value
    }

    /**
     * 初始化，并且链接服务
     */
    fun initialize(context: Context) {
        MusicServiceLogger.logTagged(TAG, "initialize()")
        serviceUnbinder = MusicService.bindService(context, { newHost ->
            host = newHost
        })
    }

    /**
     * 多媒体的辅助操作，辅助操作是指当前播放了音乐后，点击了另外的音乐与播放接口
     *
     * @param musicMeta 当前准备的多媒体信息
     * @param setupType 准备类型
     */
    fun setup(musicMeta: MusicMeta, callback: MusicCallback?, setupType: SetupType) {
        MusicServiceLogger.logTagged(TAG, "setup $musicMeta, type -> $setupType")

        when (setupType) {
            SetupType.AUTO -> {
                // Asking again for the track already shown only drops any parked track; the
                // current playback is not touched.
                if (currentControlData?.musicMeta == musicMeta) {
                    MusicServiceLogger.logTagged(TAG, "same MusicMeta return and remove secondaryMusicSetupClosure")
                    setSecondaryMusicSetupClosure(null)

                    return
                }

                // Once the user has started playback, a new AUTO track is parked instead of
                // interrupting the current one.
                if (acceptReplacement) {
                    actualSetup(musicMeta, callback)
                } else {
                    MusicServiceLogger.logTagged(TAG, "state is not idle, save to secondaryMusicSetupClosure")
                    setupSecondary(musicMeta, callback)
                }
            }

            SetupType.CURRENT -> {
                setupCurrent(musicMeta, callback)
            }

            SetupType.SECONDARY -> {
                setupSecondary(musicMeta, callback)
            }
        }
    }

    private fun setupCurrent(musicMeta: MusicMeta, callback: MusicCallback?) {
        actualSetup(musicMeta, callback)
    }

    private fun setupSecondary(musicMeta: MusicMeta, callback: MusicCallback?) {
        setSecondaryMusicSetupClosure {
            actualSetup(musicMeta, callback)
        }

        // The button shows the parked track's subtitle.
        tv_start_content_sub_title.text = musicMeta.subTitle
    }

    // todo there is a question.
    // is the Controller a shared object? If that, which one will be cleaned up,
    // and which controller will be set to "currentController"?

    private val controllerMap = hashMapOf<JournalType, MusicController>()

    // Callback currently served by the single event listener added to each controller.
    private val eventCallbacks = hashMapOf<MusicController, MusicCallback?>()

    // Switches the bar to meta. It pauses the old track, reuses or replaces the controller for
    // meta.sourcePage, binds listeners, prepares, refreshes every label and icon, seeks to the
    // saved break point, and finally reports onSetupReady.
    private fun actualSetup(meta: MusicMeta, callback: MusicCallback?) {
        MusicServiceLogger.logTagged(TAG, "actualSetup")

        val mHost = host

        // Without a host, nothing changes, not even the parked closure.
        if (mHost == null) {
            MusicServiceLogger.logTagged(TAG, "setup failed for host is null, plz initialize first")
            return
        }

        // The parked track is either the one being set up now or is being replaced by it, so the
        // button is hidden.
        if (secondarySetupClosure != null) {
            setSecondaryMusicSetupClosure(null)
        }

        // Slides the bar back into view after close has moved it down by its height.
        ll_controller.animate().translationY(0f).start()

        // The previous track is paused with autoPlay false, and seeking is blocked until the new
        // controller is ready below.
        currentControlData?.controller?.pause(false)
        seek_bar.isEnabled = false

        val sourcePage = meta.sourcePage
        var controller = controllerMap[sourcePage]

        // Controllers are cached per source page, so each JournalType holds at most one.
        if (controller == null) {
            MusicServiceLogger.logTagged(TAG, "create new controller, meta: $meta")
            controller = ControllerFactory.create(context, mHost, meta)

            controllerMap[sourcePage] = controller
        }

        // Same page but a different track: the old track's position is saved, its controller is
        // released, and its binding is forgotten so the new controller gets its own event
        // listener.
        if (controller.meta != meta) {
            MusicProgressRecorder.savePlayTime(controller.meta, controller.position)

            controller.release()
            eventCallbacks.remove(controller)
            controller = ControllerFactory.create(context, mHost, meta)

            controllerMap[meta.sourcePage] = controller
        }

        // For a reused controller this only swaps the callback in eventCallbacks; no second event
        // listener is added.
        bindControllerListeners(controller, callback)

        val controlData = ControlDataStruct(meta, controller, callback)
        currentControlData = controlData

        controller.prepare()

        seek_bar.isEnabled = true
        // The bar counts whole seconds, matching the progress-to-milliseconds conversions in the
        // seek listener.
        seek_bar.max = millisToSeconds(controller.duration)
        tv_current.text = formatMillis(controller.position)
        tv_duration.text = formatMillis(controller.duration)
        iv_play_pause.setImageDrawable(tintDrawable(R.drawable.ic_music_stop, context, R.color.music_controller_button))
        tv_subtitle.text = meta.subTitle
        tv_speed.text = "${controller.playbackSpeed}x"

        // Common tracks get 10-second skip icons; Dotted tracks get selector drawables.
        when (meta.feature) {
            is MusicFeature.Common -> {
                iv_previous.setImageDrawable(tintDrawable(R.drawable.ic_book_audio_backward_10s, context, R.color.music_controller_button))
                iv_next.setImageDrawable(tintDrawable(R.drawable.ic_book_audio_forward_10s, context, R.color.music_controller_button))
            }
            is MusicFeature.Dotted -> {
                iv_previous.setImageDrawable(tintDrawable(R.drawable.bg_music_backward_selector, context, R.color.music_controller_button))
                iv_next.setImageDrawable(tintDrawable(R.drawable.bg_music_forward_selector, context, R.color.music_controller_button))
            }
        }

        iv_previous.isEnabled = controller.hasPrevious()
        iv_next.isEnabled = controller.hasNext()

        // The resume point is the saved progress, or 0 if there is none, capped at the audition
        // limit. A saved 90000 with a limit of 60000 gives 60000, so the bar shows 60.
        val existProgress = MusicProgressRecorder.getPlayTimeMusic2(meta) ?: 0L
        val auditionDuration = meta.auditionDurationInMs
        val breakPoint = if (auditionDuration != null) existProgress.coerceAtMost(auditionDuration) else existProgress

        MusicServiceLogger.logTagged(TAG, "seek to break point: $breakPoint, duration is ${controller.duration}")
        controller.seekTo(breakPoint)
        seek_bar.progress = millisToSeconds(breakPoint)

        callback?.onSetupReady()
    }

    // The close listener and the progress listener are set on every call. The event listener is
    // added only the first time a controller is seen and looks up its callback when each event
    // arrives.
    private fun bindControllerListeners(controller: MusicController, callback: MusicCallback?) {
        controller.setCloseListener(object : CloseListener {
            override fun onCloseClicked() {
                // A close request from the controller goes through the same close() path as the
                // bar's own button.
                iv_close.performClick()
            }
        })

        // The check must come before the write, which always stores the latest callback.
        val alreadyBound = eventCallbacks.containsKey(controller)
        eventCallbacks[controller] = callback
        if (!alreadyBound) controller.addEventListener(object : EventListener {
            override fun onReady() {
                super.onReady()
                eventCallbacks[controller]?.onReady()
            }

            override fun onLoopChanged(loop: Boolean) {
                // Looping on shows the running icon and locks out AUTO replacement. Looping off
                // shows the stop icon and saves the position as a break point.
                if (loop) {
                    iv_play_pause.setImageDrawable(tintDrawable(R.drawable.ic_music_running, context, R.color.music_controller_button))

                    setAcceptReplacement(false)
                } else {
                    iv_play_pause.setImageDrawable(tintDrawable(R.drawable.ic_music_stop, context, R.color.music_controller_button))
                    MusicProgressRecorder.savePlayTime(controller.meta, controller.position)
                }

                eventCallbacks[controller]?.onLoopChanged(loop)
            }

            override fun onAutoPlayChanged(autoPlay: Boolean) {
                eventCallbacks[controller]?.onAutoPlayChanged(autoPlay)
            }

            override fun onPlaybackSpeedChanged(speed: Float) {
                tv_speed.text = "${speed}x"

                eventCallbacks[controller]?.onPlaybackSpeedChanged(speed)
            }

            override fun onError(exception: Exception) {
                eventCallbacks[controller]?.onError(exception)
            }

            override fun onStatusChanged(status: EventListener.Status) {
                // At READY the duration is known, so the bar's maximum, the duration label and the
                // progress are refreshed.
                if (status == EventListener.Status.READY) {
                    val duration = controller.duration
                    seek_bar.max = millisToSeconds(duration)
                    tv_duration.text = formatMillis(duration)

                    seek_bar.progress = millisToSeconds(controller.position)
                }

                // Saving the full duration makes the next setup resume at the end of the track.
                if (status == EventListener.Status.ENDED) {
                    MusicServiceLogger.log("status is end, save break point to maximum position")
                    MusicProgressRecorder.savePlayTime(controller.meta, controller.duration)
                }

                eventCallbacks[controller]?.onStatusChanged(status)
            }

            override fun onPlayingChanged(playing: Boolean) {
                // The loading spinner is hidden at the first change of playing state, whether
                // playing or not.
                progress_bar_loading.visibility = View.GONE

                eventCallbacks[controller]?.onPlayingChanged(playing)
            }
        })

        controller.setProgressListener(object : ProgressListener {
            override fun onProgress(timeInMs: Long, totalTimeInMs: Long, fromUser: Boolean) {
                Logger.log(TAG, "timeInMs: $timeInMs, totalTimeInMs: $totalTimeInMs")

                tv_current.text = formatMillis(timeInMs)
                seek_bar.progress = millisToSeconds(timeInMs)

                iv_previous.isEnabled = controller.hasPrevious()
                iv_next.isEnabled = controller.hasNext()

                // Unlike the event listener, this forwards to the callback captured when this
                // binding was made.
                callback?.onProgress(timeInMs, totalTimeInMs, fromUser)
            }
        })
    }

    /**
     * 开始，这个和 setup 匹配的，开始为 setup 的回调
     */
    fun start(autoStart: Boolean = true) {
        MusicServiceLogger.logTagged(TAG, "start($autoStart)")

        // The callbacks fire whenever a track is set up, whatever the controller does with the
        // start request.
        currentControlData?.controller?.start(autoStart)
        currentControlData?.callback?.onPlay()
        currentControlData?.callback?.onAudioClick()
    }

    fun stop() {
        MusicServiceLogger.logTagged(TAG, "stop()")

        currentControlData?.controller?.stop()
        currentControlData?.callback?.onStop()
        currentControlData?.callback?.onAudioClick()
    }

    /**
     * 暂停到某一时间点, 只暂停
     */
    fun pause(autoPlay: Boolean = true) {
        MusicServiceLogger.logTagged(TAG, "pause($autoPlay)")

        // autoPlay is passed through unchanged; the play/pause button uses the default true.
        currentControlData?.controller?.pause(autoPlay)
        currentControlData?.callback?.onPause()
        currentControlData?.callback?.onAudioClick()
    }

    fun previous() {
        MusicServiceLogger.logTagged(TAG, "previous()")

        currentControlData?.controller?.previous()
        currentControlData?.callback?.onAudioClick()
    }

    fun next() {
        MusicServiceLogger.logTagged(TAG, "next()")

        currentControlData?.controller?.next()
        currentControlData?.callback?.onAudioClick()
    }

    fun seekTo(position: Long) {
        MusicServiceLogger.logTagged(TAG, "seekTo($position)")

        // No audition cap is applied here; the seek-bar handler caps the value before calling.
        currentControlData?.controller?.seekTo(position)
    }

    // Stops playback, parks the closed track behind the start button unless another track is
    // already parked, hides the bar, forgets and releases its controller, and unlocks replacement.
    fun close() {
        MusicServiceLogger.logTagged(TAG, "close()")

        AnalyticsTracker.trackEvent("close_audio_bar", MusicCommDotManager.getCommonParams())

        stop()

        // Captured before currentControlData is cleared below, so the parked closure can rebuild
        // the same track later.
        val recentControlData = currentControlData

        if (secondarySetupClosure == null && recentControlData != null) {
            setSecondaryMusicSetupClosure {
                actualSetup(recentControlData.musicMeta, recentControlData.callback)
            }

            tv_start_content_sub_title.text = recentControlData.musicMeta.subTitle
        }

        ll_controller.animate().translationY(ll_controller.measuredHeight.toFloat()).start()

        // Dropping the cache entry and the binding makes a later reinstated setup create a new
        // controller with its own event listener.
        controllerMap.remove(currentControlData?.musicMeta?.sourcePage)
        currentControlData?.controller?.let { eventCallbacks.remove(it) }
        currentControlData?.controller?.release()
        currentControlData = null

        setAcceptReplacement(true)
    }

    fun updateAuditionDuration(l: Long?) {
        MusicServiceLogger.logTagged(TAG, "updateAuditionDuration -> $l")

        // Only metas held by cached controllers are changed; a meta set up later carries its own
        // auditionDurationInMs.
        controllerMap.values.forEach { controller ->
            controller.meta.auditionDurationInMs = l
        }
    }

    fun getCurrentControllerMusicMeta() : MusicMeta? {
        return currentControlData?.musicMeta
    }

    // A seek by the page counts as the user having started this track.
    fun updateAcceptReplacement() {
        // After this, AUTO setups are parked until close or release sets the flag back to true.
        setAcceptReplacement(false)
    }

    fun hasSecondaryClosure(): Boolean {
        return secondarySetupClosure != null
    }

    fun getCurrentControllerCallback(): MusicCallback? {
        return currentControlData?.callback
    }

    /**
     * 清空资源
     */
    fun release() {
        // Saves each cached controller's position, releases every controller, clears all state,
        // hides the start button and unbinds the service.
        MusicServiceLogger.logTagged(TAG, "release()")

        controllerMap.values.forEach { controller ->
            MusicProgressRecorder.savePlayTime(controller.meta, controller.position)

            controller.release()
        }

        controllerMap.clear()
        eventCallbacks.clear()

        currentControlData = null
        setSecondaryMusicSetupClosure(null)

        setAcceptReplacement(true)

        serviceUnbinder?.invoke()
    }

    // A no-op implementation that callers can subclass to override only the callbacks they need.
    open class EmptyMusicCallback : MusicCallback {
        override fun onReady() {
        }

        override fun onAutoPlayChanged(autoPlay: Boolean) {
        }

        override fun onPause() {
        }

        override fun onPlay() {
        }

        override fun onStop() {
        }

        override fun onBackToCurrent() {
        }

        override fun onAudioClick() {
        }

        override fun onError(exception: Exception) {
        }

        override fun onStatusChanged(status: EventListener.Status) {
        }

        override fun onPlayingChanged(playing: Boolean) {
        }

        override fun onLoopChanged(loop: Boolean) {
        }

        override fun onSetupReady() {
        }

        override fun onProgress(timeInMs: Long, totalTimeInMs: Long, fromUser: Boolean) {
        }

        override fun onPlaybackSpeedChanged(speed: Float) {
        }

        override fun onStartListening() {
        }
    }
}
