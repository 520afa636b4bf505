/*
 * Shows a full-screen bottom-sheet player for the running MusicService and keeps it in step with
 * playback. onViewCreated binds to the service without starting it, and onPlayerBound then fills
 * the title, cover, speed, seek bar and controls. It also registers a status listener that redraws
 * the play icon, loading spinner, progress and skip buttons. Controls call straight into the
 * MusicBinder, and trial-limited (audition) tracks are clamped at meta.auditionDuration.
 * Journal-type tracks post play, pause and page events on the default handler chain. onDestroyView
 * removes the listener, unbinds, and restores the floating view and page name that onViewCreated
 * changed.
 */
package com.liulishuo.center.music

import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.liulishuo.center.crash.CrashReporter
import com.liulishuo.center.music.model.MusicFeatureMeta
import com.liulishuo.center.music.model.MusicMeta
import com.liulishuo.center.music.model.MusicSpeed
import com.liulishuo.center.music.model.asJournalCommon
import com.liulishuo.center.music.model.toFeatureMeta
import com.liulishuo.center.music.musicdot.MusicCommDotManager
import com.liulishuo.center.music.ui.MarqueeTextView
import com.liulishuo.center.music2.utils.SpeedPopup
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.tint.tintDrawableWithList
import com.liulishuo.logging.Logger
import com.liulishuo.model.event.BackToCurrentJournalEvent
import com.liulishuo.model.event.JournalAudioPauseEvent
import com.liulishuo.model.event.JournalAudioPlayEvent
import com.liulishuo.model.event.JournalPageSwitchEvent
import com.liulishuo.model.event.ScrollToListeningPositionEvent
import com.liulishuo.model.web.JournalType
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.sdk.util.ViewUtil
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.showToast
import com.liulishuo.ui.extension.extendUms
import com.liulishuo.ui.image.ImageInfo
import com.liulishuo.ui.image.PicassoImageLoader
import com.liulishuo.ui.utils.StatusBarUtils
import com.liulishuo.ui.widget.HintSeekBar
import java.lang.reflect.Field

class MusicDetailFragment : BottomSheetDialogFragment() {

    /**
     * Set only once the service connects, so it stays null if the service never binds;
     * onDestroyView reads it to decide which events to post.
     */
    private var player: MusicService.MusicBinder? = null

    /**
     * Kept so onDestroyView can detach the same listener instance from the binder.
     */
    private var playerListener: MusicService.MusicStatusAdapter? = null

    /**
     * Held so the same connection object can be passed to unbindService in onDestroyView.
     */
    private var serviceConnection: ServiceConnection? = null

    /**
     * Whether the journal play event has been posted for the current playing stretch. The pause
     * button resets it, so the next progress tick posts the play event again.
     */
    private var initialized = false

    /**
     * Assigned in the show listener, so it stays null if the sheet's parent is not a View; the
     * reflection in the drag callback then does nothing.
     */
    private var behavior: BottomSheetBehavior<View>? = null

    /**
     * Changed only by the cycle button. onEnded uses it to rewind the seek bar to 0.
     */
    private var isLoop = false

    /**
     * Segment boundary times from the player, compared directly with currentPosition in
     * updateSkipButtons; left empty means the skip buttons are never enabled or disabled here.
     */
    private var chapterTimes: List<Long> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, com.liulishuo.center.R.style.MusicDetailDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs after the dialog is shown, when the fragment view has been attached to the sheet
        // container whose height is changed here.
        dialog.setOnShowListener { di ->
            val parent = view?.parent
            val container = parent as? View
            if (container != null) {
                val screenHeight: Int = ViewUtil.getScreenHeight()
                // For example, with a 2340 px screen, 20 dp = 60 px at density 3 and a 72 px
                // status bar, the height is 2340 − 60 − 72 = 2208 px.
                val newHeight = screenHeight - UiUtils.dpToPxInt(20) - StatusBarUtils.getStatusBarHeight()
                container.layoutParams.height = newHeight

                // With peekHeight equal to the full sheet height and skipCollapsed set, the sheet
                // opens expanded and goes straight to hidden when dragged down.
                behavior = BottomSheetBehavior.from(container).apply {
                    state = BottomSheetBehavior.STATE_EXPANDED
                    skipCollapsed = true
                    isHideable = true
                    peekHeight = newHeight
                }
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.liulishuo.center.R.layout.activity_music, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hidden here and shown again in onDestroyView, so the two calls must stay paired.
        PluginRegistry2.getWordPlugin().getMusicPlugin().setFloatViewVisible(false)
        MusicCommDotManager.updatePageName("full_screen_player")
        requireView().findViewById<ImageView>(com.liulishuo.center.R.id.back_img).setOnClickListener {
            AnalyticsTracker.trackEvent("click_close", MusicCommDotManager.getCommonParams())
            dismiss()
        }
        requireView().findViewById<ImageView>(com.liulishuo.center.R.id.cycle_img).setOnClickListener {
            // The activated state of the icon is the only stored loop flag in the UI; isLoop and
            // the player are both copied from it.
            requireView().findViewById<ImageView>(com.liulishuo.center.R.id.cycle_img).isActivated = !requireView().findViewById<ImageView>(com.liulishuo.center.R.id.cycle_img).isActivated
            isLoop = requireView().findViewById<ImageView>(com.liulishuo.center.R.id.cycle_img).isActivated
            player?.setLoop(isLoop)
            AnalyticsTracker.trackEvent("click_loop", MusicCommDotManager.getCommonParams().extendUms("loop", requireView().findViewById<ImageView>(com.liulishuo.center.R.id.cycle_img).isActivated.toString()))
            val msgId = if (isLoop) {
                com.liulishuo.center.R.string.music_listening_loop_open
            } else {
                com.liulishuo.center.R.string.music_listening_loop_closed
            }
            (context as? BaseActivity)?.showToast(msgId)
    }
        // With no context, nothing is bound, so onPlayerBound never runs and the controls that
        // need a player have no listeners.
        context?.let { safeContext ->
            serviceConnection = object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                    val player = binder as? MusicService.MusicBinder
                    if (player != null) {
                        onPlayerBound(player)
                    }
                }

                // dismissAllowingStateLoss is used because the disconnect can arrive after state
                // is saved; any exception is reported rather than thrown.
                override fun onServiceDisconnected(name: ComponentName?) {
                    try {
                        dismissAllowingStateLoss()
                    } catch(e: Exception) {
                        CrashReporter.reportCaughtException(e)
                    }
                }
            }

            // Flags 0 (no BIND_AUTO_CREATE) means the binding does not start the service;
            // onServiceConnected arrives only if the service is or becomes running.
            safeContext.bindService(
                Intent(
                    context,
                    MusicService::class.java
                ),
                serviceConnection!!,
                0
            )
        }
        MusicCommDotManager.replacePageName("full_screen_player")
    }

    private fun updateControllerIcons(meta: MusicFeatureMeta) {
        // Segmented tracks get the backward/forward selector drawables, whose enabled state
        // updateSkipButtons drives. Other tracks get the ic_book_audio_*_10s drawables.
        if (meta is MusicFeatureMeta.MusicSegments) {
            requireView().findViewById<ImageView>(com.liulishuo.center.R.id.iv_backward).setImageDrawable(tintDrawableWithList(com.liulishuo.center.R.drawable.bg_music_backward_selector, getContext() ?: ContextHolder.getContext(), com.liulishuo.center.R.color.music_controller_button))
            requireView().findViewById<ImageView>(com.liulishuo.center.R.id.iv_forward).setImageDrawable(tintDrawableWithList(com.liulishuo.center.R.drawable.bg_music_forward_selector, getContext() ?: ContextHolder.getContext(), com.liulishuo.center.R.color.music_controller_button))
        } else {
            requireView().findViewById<ImageView>(com.liulishuo.center.R.id.iv_backward).setImageDrawable(
                tintDrawableWithList(com.liulishuo.center.R.drawable.ic_book_audio_backward_10s, getContext()
                        ?: ContextHolder.getContext(), com.liulishuo.center.R.color.music_controller_button))

            requireView().findViewById<ImageView>(com.liulishuo.center.R.id.iv_forward).setImageDrawable(
                tintDrawableWithList(com.liulishuo.center.R.drawable.ic_book_audio_forward_10s, getContext()
                        ?: ContextHolder.getContext(), com.liulishuo.center.R.color.music_controller_button))

        }
    }

    /**
     * For example, a 2340 px screen gives (2340 * 0.3).toInt() = 702 px, passed to the image
     * loader as the cover size.
     */
    private fun getCoverSize(): Int {
        return (ViewUtil.getScreenHeight() * 0.3).toInt()
    }

    private fun onPlayerBound(player: MusicService.MusicBinder) {
        this.player = player
        this.chapterTimes = player.segments

        val context = context
        val meta = player.meta
        // Either missing value ends the screen at once, since every later step needs the meta or a
        // context.
        if (meta == null || context == null) {
            Logger.logDebug("MusicActivity", "bind succeed but music meta is null")
            dismiss()
            return
        }

        // If toFeatureMeta returns null, neither branch runs and the title views keep their layout
        // contents.
        meta.toFeatureMeta()?.let { featureMeta ->
            when (featureMeta) {
                is MusicFeatureMeta.JournalCommon -> {
                    requireView().findViewById<MarqueeTextView>(com.liulishuo.center.R.id.chapter_title_txt).text = meta.title
                    requireView().findViewById<TextView>(com.liulishuo.center.R.id.tv_category).visibility = View.INVISIBLE
                }
                else -> {
                    // Non-journal tracks show the index/category template as the title and move
                    // meta.title into the category line.
                    requireView().findViewById<MarqueeTextView>(com.liulishuo.center.R.id.chapter_title_txt).text = this@MusicDetailFragment.getString(com.liulishuo.center.R.string.center_chapter_template, meta.index, meta.category)
                    requireView().findViewById<TextView>(com.liulishuo.center.R.id.tv_category).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(com.liulishuo.center.R.id.tv_category).text = meta.title
                }
            }
        }
        requireView().findViewById<TextView>(com.liulishuo.center.R.id.tv_sub_title).text = meta.subTitle

        val coverUrl = meta.coverUrl
        val imageSize = getCoverSize()

        PicassoImageLoader.load(ImageInfo(context, coverUrl, imageSize, UiUtils.dpToPxInt(4), UiUtils.dpToPxInt(4), requireView().findViewById(com.liulishuo.center.R.id.iv_book_cover), false))

        updateControllerIcons(meta.featureMeta)

        requireView().findViewById<TextView>(com.liulishuo.center.R.id.tv_back_to_content).setOnClickListener {
            AnalyticsTracker.trackEvent("show_original_text", MusicCommDotManager.getCommonParams())
            dismiss()
        }


        requireView().findViewById<TextView>(com.liulishuo.center.R.id.tv_speed).text = player.getSpeed().multiplier.toString()
        requireView().findViewById<TextView>(com.liulishuo.center.R.id.tv_speed).setOnClickListener(SpeedClickListener(player))

        // Seek bar values are whole seconds: max is the duration and progress the position, both
        // in seconds.
        requireView().findViewById<HintSeekBar>(com.liulishuo.center.R.id.seek_bar).max = player.durationSeconds
        requireView().findViewById<HintSeekBar>(com.liulishuo.center.R.id.seek_bar).updateProgress(player.positionSeconds)
        requireView().findViewById<HintSeekBar>(com.liulishuo.center.R.id.seek_bar).setProgressChangeCallback(object : HintSeekBar.ProgressChangeCallback {

            // Drag state: -1 means no progress change was reported during the drag; startSec is
            // the position when the drag began.
            private var progress: Int = -1
            private var startSec: Int = 0
            private var startTime: Long = 0L

            // Playback is paused for the duration of the drag and resumed or clamped in onEndDrag.
            override fun onStartDrag() {
                player.pause(false)
                progress = -1
                startSec = player.positionSeconds
                startTime = SystemClock.elapsedRealtime()
                try {
                    // Sets the behavior's private touchingScrollingChild field to true by
                    // reflection while the seek bar is dragged; onEndDrag sets it back to false.
                    // Any failure is swallowed and leaves the field unchanged.
                    val c: Class<out BottomSheetBehavior<View>>? = behavior?.javaClass
                    val f: Field? = c?.getDeclaredField("touchingScrollingChild")
                    f?.isAccessible = true
                    f?.setBoolean(behavior, true)
                } catch (e: Exception) {
                }
            }

            override fun onProgressChanged(progress: Int, max: Int) {
                this.progress = progress
            }

            override fun onEndDrag() {
                // Progress is in seconds and auditionDuration in milliseconds. For example, with
                // auditionDuration 60000, a drag to 45 gives 45000 < 60000, so it seeks to 45 and
                // plays. A drag to 70 gives 70000, which is not below the limit, so it marks a
                // drag-out, seeks to 60, shows the limit toast and does not resume.
                if (meta.auditionEnable == true) {
                    if (this.progress * 1000 < meta.auditionDuration) {
                        Log.i("dm", "forward auditionDuration==" + meta.auditionDuration)
                        player.setAuditionDragOut(false)
                        // -1 means the thumb never reported a change, so playback resumes at the
                        // current position without seeking.
                        if (this.progress != -1) {
                            player.seekTo(this.progress)
                        }
                        player.play(false)
                    } else {
                        player.setAuditionDragOut(true)
                        player.seekTo(meta.auditionDuration / 1000)
                        (this@MusicDetailFragment.context as? BaseActivity)?.showToast(com.liulishuo.center.R.string.music_listening_limit)
                        Log.i("dm", "doSeekToAndPlay auditionDuration==" + meta.auditionDuration)
                    }
                } else {
                    if (this.progress != -1) {
                        player.seekTo(this.progress)
                    }
                    player.play(false)
                }
                // The end position is read after the seek above; a drag from 10 to 45 s reports
                // dragging_duration_sec 35, and a backward drag gives a negative value.
                AnalyticsTracker.trackEvent("drag_audio_slider", MusicCommDotManager.getCommonParams().apply {
                    this["start_dragging_sec"] = startSec.toString()
                    this["end_dragging_sec"] = player.positionSeconds.toString()
                    this["dragging_duration_sec"] = (player.positionSeconds - startSec).toString()
                })
                try {
                    val c: Class<out BottomSheetBehavior<View>>? = behavior?.javaClass
                    val f: Field? = c?.getDeclaredField("touchingScrollingChild")
                    f?.isAccessible = true
                    f?.setBoolean(behavior, false)
                } catch (e: Exception) {
                }
            }
        })

        // backward
        requireView().findViewById<ImageView>(com.liulishuo.center.R.id.iv_backward).setOnClickListener(SkipBackClickListener(player))

        // forward
        requireView().findViewById<ImageView>(com.liulishuo.center.R.id.iv_forward).setOnClickListener {
            // currentPosition is in milliseconds, as the comparison with auditionDuration shows.
            // For example, with a 60000 ms limit and a position of 52000, 60000 − 52000 = 8000 <
            // 10000, so it seeks to 60 s instead of calling forward().
            val _pisition = this.player?.currentPosition?.toInt()
            if (_pisition != null) {
                if (meta.auditionEnable == true && meta.auditionDuration - _pisition < 10 * 1000) {
                    this.player?.seekTo(meta.auditionDuration / 1000)
                    Log.i("dm", "doSeekToAndPlay auditionDuration==" + meta.auditionDuration)
                } else {
                    Log.i("dm", "forward auditionDuration==" + meta.auditionDuration)
                    this.player?.forward()
                }
            }
        }

        // Initial icon only; after this, onPlayingChanged keeps it current.
        if (player.isPlaying == true) {
            requireView().findViewById<ImageView>(com.liulishuo.center.R.id.iv_play_pause).setImageDrawable(tintDrawableWithList(com.liulishuo.center.R.drawable.ic_music_running, getContext()
                    ?: ContextHolder.getContext(), com.liulishuo.center.R.color.music_controller_button))
        } else {
            requireView().findViewById<ImageView>(com.liulishuo.center.R.id.iv_play_pause).setImageDrawable(tintDrawableWithList(com.liulishuo.center.R.drawable.ic_music_stop, getContext()
                    ?: ContextHolder.getContext(), com.liulishuo.center.R.color.music_controller_button))
        }
        requireView().findViewById<ImageView>(com.liulishuo.center.R.id.iv_play_pause).setOnClickListener {
            if (player.isPlaying == true) {
                player.pause(true)
                // Clearing the flag makes the next progress tick post JournalAudioPlayEvent again
                // after playback resumes.
                initialized = false
                notifyAuditionStop(meta)
            } else {
                val _pisition = player.currentPosition.toInt()
                // Past the audition limit, play only restarts from 0 when the player loops.
                // Otherwise the tap does nothing, so a trial track at 60000 of 60000 ms stays
                // stopped.
                if (meta.auditionEnable == true && _pisition >= meta.auditionDuration
                ) {
                    if (player.isLoop()) {
                        player.seekTo(0)
                        player.play(true)
                    }
                } else {
                    player.play(true)
                }
            }
        }

        val listener: MusicService.MusicStatusAdapter = object : MusicService.MusicStatusAdapter() {
            override fun onPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) {
                    requireView().findViewById<ImageView>(com.liulishuo.center.R.id.iv_play_pause).setImageDrawable(tintDrawableWithList(com.liulishuo.center.R.drawable.ic_music_running, getContext()
                            ?: ContextHolder.getContext(), com.liulishuo.center.R.color.music_controller_button))
                } else {
                    requireView().findViewById<ImageView>(com.liulishuo.center.R.id.iv_play_pause).setImageDrawable(tintDrawableWithList(com.liulishuo.center.R.drawable.ic_music_stop, getContext()
                            ?: ContextHolder.getContext(), com.liulishuo.center.R.color.music_controller_button))
                }
            }

            override fun onEnded() {
                super.onEnded()
                if (isLoop) {
                    requireView().findViewById<HintSeekBar>(com.liulishuo.center.R.id.seek_bar).updateProgress(0)
                }
            }

            override fun onLoadingChanged(isLoading: Boolean) {
                if (isLoading) {
                    requireView().findViewById<ProgressBar>(com.liulishuo.center.R.id.loading_view).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ProgressBar>(com.liulishuo.center.R.id.loading_view).visibility = View.INVISIBLE
                }
            }

            override fun onProgressSecondsChanged(positionSeconds: Int, durationSeconds: Int) {
                // dragState 0 is the only case in which progress is pushed in, so updates from the
                // service do not move the thumb during a drag.
                if (requireView().findViewById<HintSeekBar>(com.liulishuo.center.R.id.seek_bar).dragState == 0) {
                    requireView().findViewById<HintSeekBar>(com.liulishuo.center.R.id.seek_bar).max = durationSeconds
                    requireView().findViewById<HintSeekBar>(com.liulishuo.center.R.id.seek_bar).updateProgress(positionSeconds)
                }

                // Skip buttons are only gated for tracks with segment times; other tracks keep
                // them always enabled.
                if (chapterTimes.isNotEmpty()) {
                    updateSkipButtons(player.currentPosition)
                }

                // Posts the journal play event on the first progress tick after binding or after a
                // pause.
                if (!initialized) {
                    notifyAuditionStart(meta)
                    initialized = true
                }
            }
        }
        playerListener = listener
        // Registered only after the listener is stored, so onDestroyView can always remove what
        // was added.
        player.addStatusListener(listener)
        requireView().findViewById<ImageView>(com.liulishuo.center.R.id.cycle_img).setActivated(player.isLoop())
        // If the player is already playing at bind time, the play event is treated as sent and is
        // not posted again.
        initialized = player.isPlayingNow == true
    }

    // JournalOriginal/JournalExplanation
    private fun notifyAuditionStart(meta: MusicMeta) {
        // Returns without posting unless the meta converts to a journal feature meta.
        val featureMeta = meta.toFeatureMeta() ?: return
        featureMeta.asJournalCommon() ?: return
        HandlerRegistry.getDefaultChain().post(JournalAudioPlayEvent())
    }

    // JournalOriginal/JournalExplanation
    private fun notifyAuditionStop(meta: MusicMeta) {
        // Same journal-only gate as notifyAuditionStart, but posts the pause event.
        val featureMeta = meta.toFeatureMeta() ?: return
        featureMeta.asJournalCommon() ?: return
        HandlerRegistry.getDefaultChain().post(JournalAudioPauseEvent())
    }

    private fun updateSkipButtons(positionMs: Long) {
        // Backward enables from the second boundary onward; with fewer than two boundaries
        // Long.MAX_VALUE keeps it disabled. Forward enables while before the last boundary. For
        // example, with [0, 30000, 60000] and position 20000, backward is off and forward is on;
        // at 60000 both are set the other way.
        updateBackwardButton(chapterTimes.getOrElse(1) { Long.MAX_VALUE }, positionMs)
        updateForwardButton(chapterTimes.last(), positionMs)
    }

    private fun updateForwardButton(endTime: Long, current: Long) {
        // isClickable is set with isEnabled so a disabled button ignores taps as well as changing
        // its drawable state.
        requireView().findViewById<ImageView>(com.liulishuo.center.R.id.iv_forward).isEnabled = current < endTime
        requireView().findViewById<ImageView>(com.liulishuo.center.R.id.iv_forward).isClickable = current < endTime
    }

    private fun updateBackwardButton(startTime: Long, current: Long) {
        requireView().findViewById<ImageView>(com.liulishuo.center.R.id.iv_backward).isEnabled = current >= startTime
        requireView().findViewById<ImageView>(com.liulishuo.center.R.id.iv_backward).isClickable = current >= startTime
    }

    override fun onDestroyView() {
        val playerVar = player
        // Only a track that is still playing reports its src (empty if absent) and position, so
        // the caller can scroll to where listening is.
        if (playerVar != null && playerVar.isPlaying == true) {
            if (playerVar.isFeatureMeta()) {
                HandlerRegistry.getDefaultChain().post(ScrollToListeningPositionEvent(player?.meta?.src
                        ?: "", playerVar.currentPosition))
            }
        }
        if (playerVar != null) {
            playerVar.meta?.toFeatureMeta()?.asJournalCommon()?.let {
                // JournalOriginal maps to the origin page; every other journal subtype maps to the
                // explanation page.
                val type = when (it) {
                    is MusicFeatureMeta.JournalCommon.JournalOriginal -> JournalType.STUDY_ORIGIN_PAGE
                    else -> JournalType.STUDY_EXPLANATION_PAGE
                }
                if (player?.isPlaying == true) {
                    HandlerRegistry.getDefaultChain().post(JournalPageSwitchEvent(
                        type))
                    HandlerRegistry.getDefaultChain().post(BackToCurrentJournalEvent(
                        type))
                }
            }
        }
        // Listener removal and unbinding share one try, so an exception from removeStatusListener
        // also skips unbindService; unbindService throws IllegalArgumentException if the
        // connection was never bound.
        try {
            playerListener?.let {
                player?.removeStatusListener(it)
            }
            serviceConnection?.let {
                context?.unbindService(it)
            }
        } catch (e: Exception) {
        }
        // Undoes the page-name and float-view changes made in onViewCreated.
        MusicCommDotManager.restorePageName()
        PluginRegistry2.getWordPlugin().getMusicPlugin().setFloatViewVisible(true)
        super.onDestroyView()
    }

    /**
     * Nested class with no outer reference; it only calls the binder's backward().
     */
    private class SkipBackClickListener(private val player: MusicService.MusicBinder) : View.OnClickListener {
        override fun onClick(view: View) {
            player.backward()
        }
    }

    /**
     * Inner so it can reach the fragment's context and view to anchor the speed popup on tv_speed.
     */
    private inner class SpeedClickListener(private val player: MusicService.MusicBinder) : View.OnClickListener {
        override fun onClick(v: View) {
            SpeedPopup.show(context!!, requireView().findViewById<TextView>(com.liulishuo.center.R.id.tv_speed), false, SpeedSelectedCallback())
        }

        private inner class SpeedSelectedCallback : Function1<Float, Unit> {
            override fun invoke(speed: Float) {
                val rateParam = MusicCommDotManager.getCommonParams().apply {
                    put("rate", speed.toString())
                }
                // Speeds that MusicSpeed does not recognise fall back to X1_0, but the label below
                // still shows the raw value picked.
                player.setSpeed(MusicSpeed.fromMultiplier(speed) ?: MusicSpeed.X1_0)
                requireView().findViewById<TextView>(com.liulishuo.center.R.id.tv_speed).text = speed.toString()
                AnalyticsTracker.trackEvent("change_play_rate", rateParam)
            }
        }
    }
}
