/*
 * Abstract FrameLayout that inflates a floating music controller and drives playback through a
 * bound MusicService. bindMeta or onListenClick starts the service with the current MusicMeta and
 * then binds to it. Once connected, playbackListener is added to the binder; its callbacks update
 * the play icon, seek bar, time labels, speed label and skip buttons, and pass events on to the
 * PlayerCallback. Taps, drags and speed choices go back through the binder, with analytics events
 * sent along the way. release unbinds and stops the service, so the next bindMeta or onListenClick
 * has to start and bind again.
 */
package com.liulishuo.center.music.ui

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.IBinder
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar

import com.liulishuo.center.R
import com.liulishuo.center.music.MusicDetailFragment
import com.liulishuo.center.music.MusicService
import com.liulishuo.center.music.model.MusicFeatureMeta.MusicSegments
import com.liulishuo.center.music.model.MusicMeta
import com.liulishuo.center.music.model.MusicSpeed
import com.liulishuo.center.music.musicdot.MusicCommDotManager
import com.liulishuo.center.music.progress.MusicProgressRecorder
import com.liulishuo.center.music2.utils.ProgressPopup
import com.liulishuo.center.music2.utils.SpeedPopup
import com.liulishuo.center.tint.tintDrawableWithList
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.extension.runIfBothNotNull
import com.liulishuo.ui.extension.safeLast

import kotlinx.android.synthetic.main.floating_music_controller.view.*

/** 基于Service方式播放的播放器基础类，可基于此实现浮窗、悬浮窗播放器 */
abstract class MusicControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private companion object {
        private const val TAG = "MusicControllerView"
    }

    // Defaults to 13dp; init replaces it with the controllerTopSpace styleable attribute when
    // attrs are supplied.
    private var controllerTopSpace = UiUtils.dpToPxInt(13)

    // Assigned in onServiceConnected and cleared in release. While it is null, every playback call
    // made through it does nothing and each getter returns null.
    protected var musicBinder: MusicService.MusicBinder? = null
    protected var callback: PlayerCallback? = null
    protected var accordPause = false
    /** 当前的播放的媒体元数据 */
    var meta: MusicMeta? = null
        // Only bindMeta assigns this, so subclasses and callers can read it but must go through
        // bindMeta to change it.
        private set
    /** 是否播放 */
    protected var autoPlay = false
    /**
     * 控制层类型
     */
    private var controllerType: ControllerType? = null
        set(value) {
            // Swaps the skip icons to suit the controller type. SEQUENCES uses the fixed 10-second
            // drawables and SEGMENTS uses the selector drawables. A null value leaves the icons as
            // they were.
            when (value) {
                ControllerType.SEQUENCES -> {
                    findViewById<ImageView>(R.id.iv_backward).setImageDrawable(tintDrawableWithList(R.drawable.ic_book_audio_backward_10s, context, R.color.music_controller_button))
                    findViewById<ImageView>(R.id.iv_forward).setImageDrawable(tintDrawableWithList(R.drawable.ic_book_audio_forward_10s, context, R.color.music_controller_button))
                }
                ControllerType.SEGMENTS -> {
                    findViewById<ImageView>(R.id.iv_backward).setImageDrawable(tintDrawableWithList(R.drawable.bg_music_backward_selector, context, R.color.music_controller_button))
                    findViewById<ImageView>(R.id.iv_forward).setImageDrawable(tintDrawableWithList(R.drawable.bg_music_forward_selector, context, R.color.music_controller_button))
                }
                else -> {
                }
            }
            // The new type is stored only after the icons change; onProgressChanged reads it to
            // choose how it enables the skip buttons.
            field = value
        }
    /**是否播放完毕*/
    protected var ended = false
    /**
     * 是否尚未点击过播放按钮
     */
    private var autoResume = true

    // Also acts as the "bound" flag. bindPlaybackService binds only while this is null, and
    // release resets it so that a later bind can happen.
    private var serviceConnection: ServiceConnection? = null
    // Non-null while the receiver is registered. This stops registerNotificationReceiver from
    // registering a second time and tells onDetachedFromWindow what to unregister.
    private var broadcastReceiver: BroadcastReceiver? = null

    /**
     * 是否正在播放
     */
    var isPlaying: Boolean = false
        // Runs on every assignment, even when the value does not change, so the icon is redrawn
        // and onPlayingChanged fires each time. For example, each call to release reports false
        // again.
        private set(value) {
            field = value
            if (value) {
                findViewById<ImageView>(R.id.iv_play_pause).setImageDrawable(tintDrawableWithList(R.drawable.ic_music_running, context, R.color.music_controller_button))
            } else {
                findViewById<ImageView>(R.id.iv_play_pause).setImageDrawable(tintDrawableWithList(R.drawable.ic_music_stop, context, R.color.music_controller_button))
            }
            callback?.onPlayingChanged(value)
        }

    protected fun applyPlaying() {
        // With no binder the current value is kept, but the setter still runs, so the icon refresh
        // and the callback happen anyway.
        isPlaying = musicBinder?.isPlayingNow ?: isPlaying
    }

    /** 列表播放后循环播放 */
    private var playEndWithLoop: (() -> Unit)? = null

    // The layout is inflated before any findViewById or synthetic view access. onInitialized runs
    // last and is called during base-class construction, before any subclass property initializers
    // have run.
    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.MusicControllerView)
            // getDimension returns pixels as a Float, which is truncated to Int here; the fallback
            // is the same 13dp default.
            controllerTopSpace = typedArray.getDimension(R.styleable.MusicControllerView_controllerTopSpace, UiUtils.dpToPxInt(13).toFloat()).toInt()
            // A TypedArray must be recycled once its values have been read.
            typedArray.recycle()
        }
        LayoutInflater.from(context)
            .inflate(R.layout.floating_music_controller, this, true)

        findViewById<RelativeLayout>(R.id.ic_listen_cl).setOnClickListener {
            onListenClick()
        }
        findViewById<ImageView>(R.id.iv_music_close).setOnClickListener {
            onCloseClick()
        }
        findViewById<TextView>(R.id.tv_title).setOnClickListener {
            showDetailFragment()
        }
        // The play/pause button toggles on isPlaying. onFirstPlay fires only when the first tap
        // ever is a play. If the first tap is a pause, autoResume is still cleared, and
        // onFirstPlay never fires for this view.
        findViewById<ImageView>(R.id.iv_play_pause).setOnClickListener {
            if (!isPlaying) {
                if (autoResume) {
                    play()
                    callback?.onFirstPlay()
                } else {
                    play()
                }
            } else {
                pause()
            }
            autoResume = false
        }

        findViewById<ImageView>(R.id.iv_backward).setOnClickListener { skipBackward() }

        findViewById<ImageView>(R.id.iv_forward).setOnClickListener { skipForward() }

        findViewById<AppCompatSeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Snapshot taken when the drag starts, used only for the drag_audio_slider event.
            private var startSec: Int = 0
            private var dragStartRealtime: Long = 0
            private var popupListener: ProgressPopup.ProgressPopupListener? = null
            override fun onStartTrackingTouch(p0: SeekBar?) {
                // Makes onProgressSecondsChanged ignore service ticks, so they do not move the
                // thumb under the finger.
                dragging = true
                musicBinder?.let {
                    // getCurrentPosition is in milliseconds, and integer division gives whole
                    // seconds; for example, 65400 ms becomes 65.
                    startSec = (getCurrentPosition() ?: 0) / 1000
                    dragStartRealtime = SystemClock.elapsedRealtime()
                    // Pauses with the false flag; onStopTrackingTouch resumes with play(false).
                    musicBinder?.pause(false)
                    // The popup takes the position and duration in milliseconds; durationSeconds
                    // is widened to Long before it is multiplied.
                    popupListener = ProgressPopup.show2(context, seek_bar, it.currentPosition, it.durationSeconds * 1000L)
                }
            }

            override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
                // p2 is true only for changes made by the user, so ticks applied by
                // onProgressSecondsChanged do not reach the popup. Progress is in seconds, so
                // progress 90 sends 90000 ms.
                if (p2) {
                    popupListener?.updatePosition(progress * 1000L)
                    tv_current.text = formatSeconds(progress)
                }
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                // Seek first, then resume, then report the new position; the seek bar value in
                // seconds is converted to milliseconds.
                seekTo(seek_bar.progress * 1000L)
                musicBinder?.play(false)
                callback?.onProgressChanged2(seek_bar.progress * 1000L)
                popupListener?.dismiss2()
                popupListener = null
                AnalyticsTracker.trackEvent("drag_audio_slider",
                    MusicCommDotManager.getCommonParams().apply {
                        put("start_dragging_sec", startSec.toString())
                        put("end_dragging_sec", ((getCurrentPosition() ?: 0) / 1000).toString())
                        // The duration is the time the thumb was held, in whole seconds.
                        put("dragging_duration_sec", ((SystemClock.elapsedRealtime() - dragStartRealtime) / 1000).toString())
                    })
                // Cleared only after the seek and resume, so service ticks take over the seek bar
                // again from the new position.
                dragging = false
                callback?.onDragFinished()
            }

        })
        findViewById<TextView>(R.id.tv_speed).setOnClickListener {
            // Without a connected binder the speed button does nothing.
            val binder = musicBinder ?: return@setOnClickListener
            // An unknown multiplier falls back to X1_0 in the binder, but the label and the
            // analytics still show the raw float from the popup, for example "1.5x".
            SpeedPopup.show(context, it, true) { speed: Float ->
                binder.setSpeed(MusicSpeed.fromMultiplier(speed) ?: MusicSpeed.X1_0)
                tv_speed.text = "${speed}x"
                AnalyticsTracker.trackEvent("change_play_rate",
                    MusicCommDotManager.getCommonParams().apply {
                        put("rate", speed.toString())
                    })
            }
        }

        // Registered once here and unregistered in onDetachedFromWindow.
        registerNotificationReceiver()
        onInitialized()
    }

    protected fun enableAutoPlay() {
        this.autoPlay = true
    }

    // The shown state is stored in translations: the controller at translationY 0, and the listen
    // button pushed right by its own width. isControllerShown and isListenBarShown read these
    // values.
    protected fun showControls() {
        findViewById<LinearLayout>(R.id.ll_controller).animate().translationY(0f).start()
        findViewById<RelativeLayout>(R.id.ic_listen_cl).animate().translationX(findViewById<RelativeLayout>(R.id.ic_listen_cl).width.toFloat()).start()
    }

    fun hideControls() {
        val controller = findViewById<LinearLayout>(R.id.ll_controller)
        controller.animate().translationY(controller.height.toFloat()).start()
        findViewById<RelativeLayout>(R.id.ic_listen_cl).animate().translationX(0f).start()
        // Passes false explicitly because the hide animation has only just started, so
        // isControllerShown would still read the old translation.
        setShowAudioFloatBtnDot(false)
    }

    private fun registerNotificationReceiver() {
        if (broadcastReceiver == null) {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(p0: Context?, intent: Intent?) {
                    // Only CLOSE triggers behaviour here, running the same teardown as the close
                    // button.
                    when (intent?.action) {
                        MusicService.NotificationCommand.PLAY.action -> {
                        }
                        MusicService.NotificationCommand.PAUSE.action -> {
                        }
                        MusicService.NotificationCommand.CLOSE.action -> {
                            onCloseClick()
                        }
                    }
                }
            }
            broadcastReceiver = receiver
            // The filter covers every NotificationCommand action. The receiver is registered on
            // the application context, so it has to be unregistered on that same context.
            context.applicationContext.registerReceiver(receiver, IntentFilter().apply {
                MusicService.NotificationCommand.values().forEach {
                    addAction(it.action)
                }
            })
        }
    }

    /**点击听力圈按钮*/
    open fun onListenClick() {
        // The click is reported before showControls, so audio_bar_visible records the state before
        // the click. Playback starts before binding, as bindMeta also does.
        reportFloatButtonClick()
        startPlayback()
        bindPlaybackService()
        showControls()
    }

    /**点击关闭按钮*/
    open fun onCloseClick() {
        // The controls are hidden before release clears the binder; the close event is tracked
        // afterwards.
        hideControls()
        release()
        AnalyticsTracker.trackEvent("close_audio_bar", MusicCommDotManager.getCommonParams())
    }

    open fun onDisconnected() {}

    open fun onConnected() {}

    /**播放控制条初始化行为*/
    open fun onInitialized() {}

    // With flags 0, bindService does not create the service itself, which is why both callers run
    // startPlayback first.
    protected fun bindPlaybackService() {
        if (serviceConnection == null) {
            serviceConnection = object : ServiceConnection {
                override fun onServiceConnected(p0: ComponentName?, binder: IBinder?) {
                    Logger.d(TAG, "onServiceConnected")
                    (binder as? MusicService.MusicBinder)?.let {
                        // The listener is added and the speed label set from the binder's current
                        // speed before musicBinder is assigned.
                        it.addStatusListener(playbackListener)
                        tv_speed.text = "${it.getSpeed().multiplier}x"
                    }
                    // A binder of any other type leaves musicBinder null, so all controls stay
                    // inert.
                    musicBinder = binder as? MusicService.MusicBinder

                    onConnected()
                }

                // Losing the service tears the view down just like a close: the subclass hook
                // runs, the controls hide and release runs.
                override fun onServiceDisconnected(p0: ComponentName?) {
                    Logger.d(TAG, "onServiceDisconnected")
                    onDisconnected()
                    hideControls()
                    release()
                }
            }.also {
                context.bindService(Intent(
                    context,
                    MusicService::class.java), it, 0)
            }
        }
    }

    // isAttached is checked before this.meta is replaced, so it compares the binder against the
    // previous meta's src. If that track is the current one, the old session is released before
    // the new meta starts.
    fun bindMeta(meta: MusicMeta, callback: PlayerCallback) {
        if (isAttached()) {
            release()
        }
        setCover(meta.coverUrl)
        setSubTitle(meta.subTitle)
        // Any featureMeta that is not MusicSegments, including null, gives SEQUENCES.
        controllerType = if (meta.featureMeta is MusicSegments) {
            ControllerType.SEGMENTS
        } else {
            ControllerType.SEQUENCES
        }
        this.meta = meta
        this.callback = callback
        startPlayback()
        bindPlaybackService()
    }

    private fun startPlayback() {
        // Does nothing when no meta is bound; otherwise it copies the meta's autoPlay flag before
        // starting the service.
        meta?.let {
            this.autoPlay = it.autoPlay
            MusicService.start(context, it)
        }
    }

    private fun showDetailFragment() {
        (context as? AppCompatActivity)?.let {
            it.supportFragmentManager?.let { manager ->
                MusicDetailFragment().show(manager, "music.detail")
            }
        }
        AnalyticsTracker.trackEvent("click_full_audio", MusicCommDotManager.getCommonParams())
    }

    open fun skipBackward() {
        musicBinder?.backward()
    }

    open fun skipForward() {
        musicBinder?.forward()
    }

    /**播放*/
    open fun play() {
        musicBinder?.play(true)
    }

    /**
     * 移动播放进度
     */
    fun seekTo(position: Long) {
        musicBinder?.seekToMillis(position)
    }

    /**获取总时长*/
    fun getCurrentDurationSecs(): Int? {
        return musicBinder?.durationSeconds
    }

    /**获取当前播放位置*/
    fun getCurrentPosition(): Int? {
        // The binder position in milliseconds is narrowed to Int.
        return musicBinder?.currentPosition?.toInt()
    }

    /**暂停*/
    open fun pause() {
        Logger.d(TAG, "pause")
        musicBinder?.pause(true)
    }

    /**
     * 设置标题
     */
    fun setTitle(title: String) {
        tv_title.text = title
        // Sets the same title click action that init already installs.
        tv_title.setOnClickListener {
            showDetailFragment()
        }
    }

    /**
     * 设置副标题
     */
    open fun setSubTitle(subTitle: String) {
        tv_sub_title.text = subTitle
    }

    /*设置封面*/
    private fun setCover(coverUrl: String?) {
    }

    private fun setLoadingVisibility(visible: Boolean) {
        findViewById<ProgressBar>(R.id.loading_view).visibility = when {
            visible -> View.VISIBLE
            else -> View.GONE
        }
    }

    // Registered in onServiceConnected and removed in release; all UI updates from the service
    // arrive through this object.
    private val playbackListener = object : MusicService.MusicStatusAdapter() {
        override fun onPlayingChanged(playing: Boolean) {
            isPlaying = playing
        }

        override fun onLoadingChanged(isLoading: Boolean) {
            setLoadingVisibility(isLoading)
        }

        override fun onProgressSecondsChanged(currentSec: Int, durationSec: Int) {
            // Skipped while the user is dragging the thumb.
            if (dragging) return
            tv_current.text = formatSeconds(currentSec)
            tv_duration.text = formatSeconds(durationSec)
            with(findViewById<AppCompatSeekBar>(R.id.seek_bar)) {
                // The seek bar works in seconds. max is set before progress so the new position is
                // not clamped to an old max; for example, an old max of 60 would clamp progress
                // 120 on a 300-second track.
                max = durationSec
                progress = currentSec
            }

        }

        override fun onProgressChanged(currentMillis: Long, durationMillis: Long) {
            callback?.onProgressChanged2(currentMillis)
            val featureMeta = meta?.featureMeta
            // Segment boundaries are compared with currentMillis. With segments [0, 5000, 12000]
            // at 3000 ms, forward is enabled and backward is disabled; at 12000 ms, forward is
            // disabled and backward is enabled. An empty list compares against 0 for both.
            if (controllerType == ControllerType.SEGMENTS && featureMeta is MusicSegments) {
                findViewById<ImageView>(R.id.iv_forward).isEnabled = (featureMeta.segments.safeLast() ?: 0) > currentMillis
                findViewById<ImageView>(R.id.iv_backward).isEnabled = (featureMeta.segments.getOrNull(1) ?: 0) <= currentMillis
            } else {
                findViewById<ImageView>(R.id.iv_forward).isEnabled = true
                findViewById<ImageView>(R.id.iv_backward).isEnabled = true
            }
        }

        override fun onEnded() {
            isPlaying = false
            ended = true
            // The finish time is saved only when both a meta and a binder duration are present.
            runIfBothNotNull(meta, getCurrentDurationSecs()) { m, d ->
                MusicProgressRecorder.saveFinishedTime(m, d.toLong())
            }
        }

        override fun onTrackChanged() {
            super.onTrackChanged()
            // A track change runs the loop action only when the binder reports looping; onRestart
            // runs it unconditionally.
            if (musicBinder?.isLoop() == true) {
                playEndWithLoop?.invoke()
            }
        }

        override fun onSpeedChanged(musicSpeed: MusicSpeed) {
            super.onSpeedChanged(musicSpeed)
            tv_speed.text = "${musicSpeed.multiplier}x"
            callback?.onSpeedChanged(musicSpeed.multiplier)
        }

        override fun onRestart() {
            super.onRestart()
            playEndWithLoop?.invoke()
        }
    }

    // When visible is null, the current translation state is reported instead.
    fun setShowAudioFloatBtnDot(visible: Boolean? = null) {
        AnalyticsTracker.trackEvent("audio_float_btn", MusicCommDotManager.getCommonParams().apply {
            put("audio_btn_text", getAudioButtonType(meta?.subTitle))
            put("audio_bar_visible", visible?.toString() ?: isControllerShown().toString())
        })
    }

    // Returns "2" when the subtitle contains the literal shown, and "1" otherwise, including when
    // it is null.
    private fun getAudioButtonType(subTitle: String?) =
        if (subTitle?.contains("讲解") == true) {
            "2"
        } else {
            "1"
        }

    protected fun reportFloatButtonClick() {
        AnalyticsTracker.trackEvent("click_audio_float_btn", MusicCommDotManager.getCommonParams().apply {
            put("audio_btn_text", getAudioButtonType(meta?.subTitle))
            put("audio_bar_visible", isControllerShown().toString())
        })
    }

    /**释放资源*/
    open fun release() {
        Logger.d(TAG, "release")
        // The setter reports onPlayingChanged(false) before teardown.
        isPlaying = false
        // Unbinding and stopping sit in separate try blocks, so an exception while unbinding does
        // not prevent the service from being stopped.
        try {
            musicBinder?.removeStatusListener(playbackListener)
            serviceConnection?.let {
                context.unbindService(it)
            }
            serviceConnection = null
            musicBinder = null
        } catch (e: Exception) {
            Logger.e(TAG, e, "error occurred when unbind service")
        }
        try {
            context.stopService(Intent(context, MusicService::class.java))
        } catch (e: Exception) {
            Logger.e(TAG, e, "error occurred when stop service")
        }
        // Resets the callback's position to zero after teardown.
        callback?.onProgressChanged2(0L)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with registerNotificationReceiver on the same application context.
        broadcastReceiver?.let {
            context.applicationContext.unregisterReceiver(it)
        }
        broadcastReceiver = null
    }

    // True between onStartTrackingTouch and onStopTrackingTouch.
    private var dragging = false

    /**
     * 听力圈浮窗是否显示中
     */
    open fun isListenBarShown(): Boolean {
        // The listen bar counts as shown only at exactly 0. While it is animating, this returns
        // false.
        return findViewById<RelativeLayout>(R.id.ic_listen_cl).translationX == 0f
    }

    /**
     * 播放控制浮窗是否显示中
     */
    open fun isControllerShown(): Boolean {
        // The controller counts as shown only at exactly translationY 0, so this returns false
        // during either animation.
        return findViewById<LinearLayout>(R.id.ll_controller).translationY == 0f
    }

    fun getLoopState(): Boolean? {
        return musicBinder?.isPlayingNow
    }

    fun setPlayEndWithLoop(action: () -> Unit) {
        playEndWithLoop = action
    }

    // False whenever no binder is connected; otherwise it asks the binder whether the bound meta's
    // src is its current source.
    protected fun isAttached() = musicBinder?.isCurrentSrc(meta?.src ?: "") == true

    /**
     * 播放控制回调
     */
    interface PlayerCallback {
        /**
         * 第一次点击播放按钮
         */
        fun onFirstPlay()

        /**
         * 播放进度改变回调
         * @param position 当前音频播放精确到毫秒的进度
         */
        fun onProgressChanged2(position: Long)

        /**
         * 播放状态改变
         * @param playing 当前是否在播放
         */
        fun onPlayingChanged(playing: Boolean)

        /**当拖动结束后的回调*/
        fun onDragFinished()

        /**播放速率改变回调*/
        fun onSpeedChanged(multiplier: Float)

        fun onDismissed()

        /**播放器就绪*/
        fun onReady()
    }

    // No-op implementation, so callers can override only the callbacks they need.
    open class DefaultPlayerCallback : PlayerCallback {
        override fun onFirstPlay() {
        }

        override fun onProgressChanged2(position: Long) {
        }

        override fun onPlayingChanged(playing: Boolean) {
        }

        override fun onDragFinished() {
        }

        override fun onSpeedChanged(multiplier: Float) {
        }

        override fun onDismissed() {
        }

        override fun onReady() {
        }
    }

    /**
     * 控制层类型
     */
    enum class ControllerType {
        /**
         * Used for every featureMeta that is not MusicSegments; the skip buttons use the 10-second
         * icons and stay enabled.
         */
        SEQUENCES,
        /**
         * Chosen for MusicSegments, where the skip buttons are enabled according to the segment
         * boundaries.
         */
        SEGMENTS
    }
}
