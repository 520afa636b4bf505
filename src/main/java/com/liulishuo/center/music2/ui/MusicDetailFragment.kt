/*
 * Shows a bottom-sheet player for the MusicMeta passed in its arguments and drives playback
 * through a MusicController. onCreateDialog stretches the sheet to nearly full height and keeps
 * its behavior. onViewCreated binds the music service, and only when that callback runs does it
 * create the controller and run the four bind steps, which wire the views and register listeners
 * that push controller state back into them. wasPlaying is shared by the play button and the
 * progress listener so that each resume posts one play event. onDestroyView posts page events if
 * audio is still playing, releases the controller and calls the unbinder.
 */
package com.liulishuo.center.music2.ui

import android.app.Dialog
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.liulishuo.center.R
import com.liulishuo.center.music.musicdot.MusicCommDotManager
import com.liulishuo.center.music.ui.MarqueeTextView
import com.liulishuo.center.music2.log.MusicServiceLogger
import com.liulishuo.center.music2.control.ControllerFactory
import com.liulishuo.center.music2.control.EventListener
import com.liulishuo.center.music2.control.MusicController
import com.liulishuo.center.music2.control.ProgressListener
import com.liulishuo.center.music2.host.impl.MusicService
import com.liulishuo.center.music2.model.MusicFeature
import com.liulishuo.center.music2.model.MusicMeta
import com.liulishuo.center.music2.utils.SpeedPopup
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.tint.tintDrawable
import com.liulishuo.model.event.BackToCurrentJournalEvent
import com.liulishuo.model.event.JournalAudioPauseEvent
import com.liulishuo.model.event.JournalAudioPlayEvent
import com.liulishuo.model.event.JournalPageSwitchEvent
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.sdk.util.ViewUtil
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.showToast
import com.liulishuo.ui.image.ImageInfo
import com.liulishuo.ui.image.PicassoImageLoader
import com.liulishuo.ui.utils.StatusBarUtils
import com.liulishuo.ui.widget.HintSeekBar

class MusicDetailFragment : BottomSheetDialogFragment() {
    /**
     * Assigned in the dialog's show listener and null before that; the seek-bar drag code flips a
     * private field on it by reflection.
     */
    private var behavior: BottomSheetBehavior<View>? = null
    /**
     * Cleared by a user pause and set again by the next progress callback, which is the moment
     * JournalAudioPlayEvent is posted; seeded from controller.isPlaying() at the end of
     * bindPlayerListeners.
     */
    private var wasPlaying = false
    private var musicMeta: MusicMeta? = null
    /**
     * Stays null when onViewCreated dismisses early, which is why onDestroyView calls it with a
     * safe call.
     */
    private var serviceUnbinder: (() -> Unit)? = null
    /**
     * Null until the service callback in onViewCreated runs, so every use in onDestroyView goes
     * through safe calls.
     */
    private var controller: MusicController? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL,
                R.style.MusicDetailDialogTheme)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The sheet view is attached by the time the dialog is shown, so its parent is the
        // container whose height and behavior are changed here.
        dialog.setOnShowListener { _ ->

            view?.parent?.let {
                (it as? View)?.let {
                    // Example: a 2000 px screen, 20dp equal to 60 px and a 75 px status bar give
                    // 2000 - 60 - 75 = 1865 px.
                    val height = ViewUtil.getScreenHeight() - UiUtils.dpToPxInt(20) - StatusBarUtils.getStatusBarHeight()
                    it.layoutParams.height = height
                    val behavior = BottomSheetBehavior.from(it)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    // With collapsing skipped and peekHeight equal to the full height, the sheet
                    // has no partial state between expanded and hidden.
                    behavior.skipCollapsed = true
                    behavior.isHideable = true
                    behavior.peekHeight = height
                    this.behavior = behavior
                }
            }

        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_music_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Paired with disableScrollInParent(true) in onDestroyView.
        PluginRegistry2.getWordPlugin().getMusicPlugin().disableScrollInParent(false)

        val musicMeta = arguments?.getParcelable<MusicMeta>(KEY_MUSIC_META)
        val ctx = context

        // With no meta or no context, the controller is never created, so onDestroyView only
        // restores the page name and the plugin flag.
        if (musicMeta == null || ctx == null) {
            MusicServiceLogger.logTagged("MusicActivity", "music meta is null")
            dismiss()
            return
        }

        this.musicMeta = musicMeta
        // 听书详情使用独立页名
        MusicCommDotManager.replacePageName("full_screen_player")

        // All view binding happens in this callback, so the controls have no listeners until the
        // service connects.
        serviceUnbinder = MusicService.bindService(ctx, {
            controller = ControllerFactory.create(ctx, it, musicMeta)
            // Reads back the field assigned on the line above, so the non-null assertion holds
            // here.
            val controller = this.controller!!
            bindMusicInfo(musicMeta)
            bindPlaybackControls(musicMeta, controller)
            bindSeekBar(musicMeta, controller)
            bindPlayerListeners(musicMeta, controller)
        })
    }


    private fun bindMusicInfo(musicMeta: MusicMeta) {
        view!!.findViewById<ImageView>(R.id.back_img).setOnClickListener {
            dismiss()
            AnalyticsTracker.trackEvent("click_close", MusicCommDotManager.getCommonParams())
        }

        val context = ContextHolder.getContext()
        // The cover is requested at 30% of screen height, with both 4dp values converted to
        // pixels.
        PicassoImageLoader.load(ImageInfo(context, musicMeta.coverUrl, (ViewUtil.getScreenHeight() * 0.3).toInt(),
                UiUtils.dpToPxInt(4), UiUtils.dpToPxInt(4),
                view!!.findViewById<ImageView>(R.id.iv_book_cover), false))

        view!!.findViewById<MarqueeTextView>(R.id.chapter_title_txt).text = musicMeta.title
        view!!.findViewById<TextView>(R.id.tv_sub_title).text = musicMeta.subTitle
        // INVISIBLE keeps the category's layout space while hiding it.
        view!!.findViewById<TextView>(R.id.tv_category).visibility = View.INVISIBLE

        // Dotted and Common metas get different backward and forward icons, each tinted with the
        // same color.
        when (musicMeta.feature) {
            is MusicFeature.Dotted -> {
                view!!.findViewById<ImageView>(R.id.iv_backward).setImageDrawable(tintDrawable(R.drawable.bg_music_backward_selector, getContext() ?: ContextHolder.getContext(), R.color.music_controller_button))
                view!!.findViewById<ImageView>(R.id.iv_forward).setImageDrawable(tintDrawable(R.drawable.bg_music_forward_selector, getContext() ?: ContextHolder.getContext(), R.color.music_controller_button))
            }
            is MusicFeature.Common -> {
                view!!.findViewById<ImageView>(R.id.iv_backward).setImageDrawable(tintDrawable(R.drawable.ic_book_audio_backward_10s, getContext() ?: ContextHolder.getContext(), R.color.music_controller_button))
                view!!.findViewById<ImageView>(R.id.iv_forward).setImageDrawable(tintDrawable(R.drawable.ic_book_audio_forward_10s, getContext() ?: ContextHolder.getContext(), R.color.music_controller_button))
            }
        }

    }


    private fun bindPlaybackControls(musicMeta: MusicMeta, controller: MusicController) {
        // The label is the Float's toString, so a speed of 1 shows as "1.0".
        view!!.findViewById<TextView>(R.id.tv_speed).text = controller.getPlaybackSpeed().toString()
        view!!.findViewById<TextView>(R.id.tv_speed).setOnClickListener {

            SpeedPopup.show(context!!,
                    view!!.findViewById<TextView>(R.id.tv_speed),
                    false, {

                // The popup's chosen speed is applied and shown at once; onPlaybackSpeedChanged
                // below writes the same label when the controller reports it.
                controller.setPlaybackSpeed(it)
                view!!.findViewById<TextView>(R.id.tv_speed).text = it.toString()
            })
        }
        view!!.findViewById<ImageView>(R.id.cycle_img).isActivated = controller.isLoop()
        view!!.findViewById<ImageView>(R.id.cycle_img).setOnClickListener {
            // The activated state is flipped first and then read back, so setLoop and the toast
            // both use the new value.
            view!!.findViewById<ImageView>(R.id.cycle_img).isActivated = !view!!.findViewById<ImageView>(R.id.cycle_img).isActivated
            val isActivated = view!!.findViewById<ImageView>(R.id.cycle_img).isActivated
            controller.setLoop(isActivated)
            // Despite its name, this holds a string resource id for the toast.
            val drawable = (if (isActivated)
                R.string.music_listening_loop_open
            else
                R.string.music_listening_loop_closed
                    )
            // The toast is shown only when the host context is a BaseActivity.
            val context = getContext() as? BaseActivity
            if (context != null) {
                context.showToast(drawable)
            }
        }
        view!!.findViewById<TextView>(R.id.tv_back_to_content).setOnClickListener {
            AnalyticsTracker.trackEvent("show_original_text", MusicCommDotManager.getCommonParams())
            dismiss()
        }
    }

    private fun bindSeekBar(musicMeta: MusicMeta, controller: MusicController) {
        // The seek bar works in whole seconds, and integer division truncates: 125900 ms gives a
        // max of 125.
        view!!.findViewById<HintSeekBar>(R.id.seek_bar).max = controller.getDuration().toInt() / 1000
        view!!.findViewById<HintSeekBar>(R.id.seek_bar).updateProgress(controller.getPosition().toInt() / 1000)
        view!!.findViewById<HintSeekBar>(R.id.seek_bar).setProgressChangeCallback(object : HintSeekBar.ProgressChangeCallback {

            // -1 marks that no progress change arrived during the drag, so finishDrag resumes
            // playback without seeking.
            private var progress = -1
            private var startDraggingSec = 0
            private var dragStartTime = 0L

            override fun onStartDrag() {
                progress = -1
                startDraggingSec = controller.getPosition().toInt() / 1000
                dragStartTime = SystemClock.elapsedRealtime()
                // Playback is paused for the whole drag and restarted in finishDrag.
                controller.pause(true)
                try {
                    // Sets the behavior's private touchingScrollingChild flag so the sheet does
                    // not take over the slider drag; if the field cannot be found or set, the
                    // exception is swallowed and the sheet keeps its default handling.
                    val touchingScrollingChild = behavior?.javaClass?.getDeclaredField("touchingScrollingChild")
                    if (touchingScrollingChild != null) {
                        touchingScrollingChild.isAccessible = true
                        touchingScrollingChild.setBoolean(behavior, true)
                    }
                } catch (e: Exception) {
                }
            }

            override fun onProgressChanged(progress: Int, max: Int) {
                this.progress = progress

            }

            override fun onEndDrag() {
                // finishDrag runs before the flag is cleared, so the seek happens while the sheet
                // is still held still.
                finishDrag(musicMeta)
                try {
                    val touchingScrollingChild = behavior?.javaClass?.getDeclaredField("touchingScrollingChild")
                    if (touchingScrollingChild != null) {
                        touchingScrollingChild.isAccessible = true
                        touchingScrollingChild.setBoolean(behavior, false)
                    }
                } catch (e: Exception) {
                }
            }

            private fun finishDrag(musicMeta: MusicMeta) {
                // A non-null auditionDurationInMs caps how far a drag may seek.
                val auditionDurationInMs = musicMeta.auditionDurationInMs
                if (auditionDurationInMs != null) {
                    // Example with a 60000 ms limit: progress 45 gives 45000, under the limit, so
                    // it seeks to 45000 and plays. Progress 75 gives 75000, so it seeks to 60000,
                    // shows the limit toast and does not restart. Progress -1 gives -1000 and just
                    // restarts.
                    if (progress * 1000 < auditionDurationInMs) {
                        MusicServiceLogger.logTagged("dm", "forward auditionDuration==$auditionDurationInMs")

                        if (progress != -1) {
                            controller.seekTo(progress * 1000L)
                        }
                        controller.start(true)
                    } else {
                        controller.seekTo(auditionDurationInMs)
                        val context = getContext() as? BaseActivity
                        if (context != null) {
                            context.showToast(R.string.music_listening_limit)
                        }
                        MusicServiceLogger.logTagged("dm", "doSeekToAndPlay auditionDuration==$auditionDurationInMs")
                    }
                } else {
                    if (progress != -1) {
                        controller.seekTo(progress * 1000L)
                    }
                    controller.start(true)
                }
                val commonParams = MusicCommDotManager.getCommonParams()
                // end_dragging_sec is read after the seek, so the duration is negative for
                // backward drags, for example from 30 to 12 gives -18.
                commonParams["start_dragging_sec"] = "$startDraggingSec"
                commonParams["end_dragging_sec"] = "${controller.getPosition().toInt() / 1000}"
                commonParams["dragging_duration_sec"] = "${(controller.getPosition().toInt() / 1000 - startDraggingSec)}"
                AnalyticsTracker.trackEvent("drag_audio_slider", commonParams)
            }
        })
    }

    private fun bindPlayerListeners(musicMeta: MusicMeta, controller: MusicController) {
        view!!.findViewById<ImageView>(R.id.iv_backward).setOnClickListener {
            controller.previous()
        }
        view!!.findViewById<ImageView>(R.id.iv_forward).setOnClickListener {
            controller.next()
        }
        // The first icon comes from the controller's state at bind time; later changes are applied
        // only by the listener below.
        if (controller.isPlaying()) {
            view!!.findViewById<ImageView>(R.id.iv_play_pause)
                    .setImageDrawable(tintDrawable(R.drawable.ic_music_running, getContext() ?: ContextHolder.getContext(),
                            R.color.music_controller_button))
        } else {
            view!!.findViewById<ImageView>(R.id.iv_play_pause)
                    .setImageDrawable(tintDrawable(R.drawable.ic_music_stop, getContext() ?: ContextHolder.getContext(),
                            R.color.music_controller_button))
        }
        view!!.findViewById<ImageView>(R.id.iv_play_pause).setOnClickListener {
            if (controller.isPlaying()) {
                controller.pause(true)
                // Clearing wasPlaying here makes the next progress callback post the play event
                // that follows this pause event.
                wasPlaying = false
                emitFirstEvent(musicMeta)
            } else {
                controller.start(true)
            }
        }
        controller.addEventListener(object : EventListener {
            override fun onPlayingChanged(playing: Boolean) {
                // Any change in playing state hides the loading spinner.
                view!!.findViewById<ProgressBar>(R.id.loading_view).visibility = View.INVISIBLE
            }

            override fun onLoopChanged(loop: Boolean) {
                if (loop) {
                    view!!.findViewById<ImageView>(R.id.iv_play_pause)
                            .setImageDrawable(tintDrawable(R.drawable.ic_music_running, getContext() ?: ContextHolder.getContext(),
                                    R.color.music_controller_button))
                } else {
                    view!!.findViewById<ImageView>(R.id.iv_play_pause)
                            .setImageDrawable(tintDrawable(R.drawable.ic_music_stop, getContext() ?: ContextHolder.getContext(),
                                    R.color.music_controller_button))
                }
            }

            override fun onPlaybackSpeedChanged(playbackSpeed: Float) {
                view!!.findViewById<TextView>(R.id.tv_speed).text = playbackSpeed.toString()
            }

            // The cycle button mirrors the controller's auto-play flag, so changes made elsewhere
            // show up here.
            override fun onAutoPlayChanged(autoPlay: Boolean) {
                view!!.findViewById<ImageView>(R.id.cycle_img).isActivated = autoPlay
            }

            override fun onStatusChanged(status: EventListener.Status) {
            }

            override fun onError(exception: Exception) {
            }
        })
        controller.setProgressListener(object : ProgressListener {
            override fun onProgress(currentPosition: Long, duration: Long, isPlaying: Boolean) {
                // The bar is refreshed only while dragState is 0, so progress ticks do not
                // overwrite a drag in progress.
                if (view!!.findViewById<HintSeekBar>(R.id.seek_bar).dragState == 0) {
                    view!!.findViewById<HintSeekBar>(R.id.seek_bar).max = duration.toInt() / 1000
                    view!!.findViewById<HintSeekBar>(R.id.seek_bar).updateProgress(currentPosition.toInt() / 1000)
                }
                // Backward and forward are enabled again on every tick, following hasPrevious and
                // hasNext.
                view!!.findViewById<ImageView>(R.id.iv_backward).isEnabled = controller.hasPrevious()
                view!!.findViewById<ImageView>(R.id.iv_forward).isEnabled = controller.hasNext()
                // Only the first tick after a pause posts the play event, and the flag suppresses
                // the rest.
                if (!wasPlaying) {
                    emitSecondEvent(musicMeta)
                    wasPlaying = true
                }
            }
        })
        // If nothing is playing at bind time, the first progress tick posts a play event.
        wasPlaying = controller.isPlaying()
    }



  /**
   * Posts the play event that the progress listener sends on its first tick after a pause.
   */
  private fun emitSecondEvent(musicMeta: MusicMeta) {
        HandlerRegistry.getDefaultChain().post( JournalAudioPlayEvent())
    }

    /**
     * Posts the pause event when the play button pauses playback.
     */
    private fun emitFirstEvent(musicMeta: MusicMeta) {
        HandlerRegistry.getDefaultChain().post(JournalAudioPauseEvent())
    }

    override fun onDestroyView() {
        // Both events carry the meta's sourcePage and are posted only if audio is still playing
        // when the view goes away.
        if (controller?.isPlaying() == true) {
            HandlerRegistry.getDefaultChain().post(JournalPageSwitchEvent(controller!!.getMeta().sourcePage))
            HandlerRegistry.getDefaultChain()
                    .post(BackToCurrentJournalEvent(controller!!.getMeta().sourcePage))
        }
        // The controller is released before the unbinder runs; both are skipped when onViewCreated
        // dismissed early.
        controller?.release()
        serviceUnbinder?.invoke()
        MusicCommDotManager.restorePageName()
        PluginRegistry2.getWordPlugin().getMusicPlugin().disableScrollInParent(true)
        super.onDestroyView()
    }

    companion object {
        private const val KEY_MUSIC_META = "key.music.meta"

        /**
         * The meta is stored under KEY_MUSIC_META and read back in onViewCreated, which dismisses
         * the sheet if it is missing.
         */
        fun show(fragmentManager: FragmentManager, musicMeta: MusicMeta) {
            val fragment = MusicDetailFragment()
            val data = Bundle()
            data.putParcelable(KEY_MUSIC_META, musicMeta)
            fragment.arguments = data
            fragment.show(fragmentManager, null)
        }
    }
}
