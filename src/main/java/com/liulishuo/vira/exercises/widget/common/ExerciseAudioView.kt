/*
 * An image button that plays one exercise audio clip through its own ExoMediaPlayer and animates
 * its icon while playing. setup must run before playback: it registers the view with the hosting
 * FragmentActivity's lifecycle, resolves the audio path, adds a listener that broadcasts reported
 * play time, and, if asked, makes clicks toggle playback while interactive. play adds a state
 * listener that swaps the icon and runs the finish callback once playback stops. Pause interrupts
 * and stops playback, resume replays an interrupted clip, and destroy releases the player; show
 * and finish wrap slide animations in Completables.
 */
package com.liulishuo.vira.exercises.widget.common

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.liulishuo.center.player.BasePlayerListener
import com.liulishuo.center.player.ExoMediaPlayer
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.vira.exercises.R
import com.liulishuo.vira.exercises.component.AudioComponent
import com.liulishuo.vira.exercises.component.Component
import com.liulishuo.vira.exercises.event.PlayOriginAudioEvent
import com.liulishuo.vira.exercises.player.PlayerStateListener
import com.liulishuo.vira.exercises.utils.DurationUtils
import com.liulishuo.vira.exercises.utils.ExerciseFiles
import com.liulishuo.vira.exercises.utils.ViewAnimator
import rx.Completable

/**
 * @desc the view to play original audio.
 */

class ExerciseAudioView : AppCompatImageButton, AudioComponent, LifecycleObserver {
    override fun getMInteractive() = mInteractive

    override fun setMInteractive(interactive: Boolean) {
        mInteractive = interactive
    }

    private var mInteractive = false

    /**
     * Assigned only in setup; the play-time listener reads it, so reading it before setup throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAudioId: String

    init {
        scaleType = ImageView.ScaleType.CENTER
        setImageResource(R.drawable.exercises_audio_playing_3)
    }

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        mInteractive: Boolean = false
    ) : super(context, attrs, defStyleAttr) {
        this.mInteractive = mInteractive
    }

    override fun setup(audioId: String, clickToPlay: Boolean) {
        (context as? FragmentActivity)?.lifecycle?.addObserver(this)

        mAudioId = audioId
        // If the path lookup throws, the user sees a toast, the error is logged and the path
        // becomes an empty string, which later play calls still pass to the player.
        mediaPath = try {
            ExerciseFiles.ExerciseConfig.getAudioPath(audioId)
        } catch (e: Exception) {
            ToastHelper.showTextRes(context, R.string.exercises_audio_path_failed)
            Logger.logError("ExerciseAudioView", e.message)
            ""
        }

        // Every setup call adds one more listener to the same player.
        player.addListener(object : BasePlayerListener(player) {
            override fun reportPlayTime(time: Long) {
                DurationUtils.broadcastDuration(
                    context, DurationUtils.DurationType.PLAY_ORIGIN_AUDIO, time
                )
                Logger.logDebug(
                    "ExerciseAudioView",
                    "playing audio [$mAudioId] origin duration is: [$time] "
                )
            }
        })

        // Clicks only act while mInteractive is true: a playing clip is stopped, otherwise
        // playback restarts with no finish callback.
        if (clickToPlay)
            setOnClickListener {
                if (mInteractive) {
                    if (player.isPlaying) stop()
                    else play(true, null)
                }
            }
    }

    private var mediaPath = ""

    private val player = ExoMediaPlayer(context).apply { init() }

    override fun play(restart: Boolean, onFinished: (() -> Unit)?) {
        try {
            player.setSourceString(mediaPath)
            player.startPlayback()
            showPlayingIcon(true)
            // A new state listener is added on every play call, each bound to the path at that
            // moment.
            player.addListener(object : PlayerStateListener(player, mediaPath) {
                override fun onPlayingChanged(isPlaying: Boolean) {
                    Logger.logDebug("ExerciseAudioView", "Playing status change: [$isPlaying]")
                    showPlayingIcon(isPlaying)
                    // The finish callback runs only on the change to not playing, and that is what
                    // completes the Completable from prepareAsync.
                    if (!isPlaying) onFinished?.invoke()
                }
            })
        } catch (e: Exception) {
            // The finish callback also runs on failure, so a waiting prepareAsync still completes
            // instead of hanging.
            Logger.logException(this, e, "play audio failed")
            onFinished?.invoke()
        }
        // The event is posted whether playback started or failed.
        HandlerRegistry.getDefaultChain().post(PlayOriginAudioEvent(restart))
    }

    override fun prepareAsync(): Completable {
        // Despite the name, this completes when playback ends, not when the player is ready.
        return Completable.create { emitter -> play(false, { emitter.onCompleted() }) }
    }

    override fun stop() {
        showPlayingIcon(false)
        // The icon is reset in every case, but the player is stopped only if it is playing this
        // view's path.
        if (player.isCurrentSource(mediaPath) && player.isPlaying)
            player.stop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // The interrupted flag is set before stop so that onResume can tell this playback was cut
        // off by the pause.
        if (player.isCurrentSource(mediaPath) && player.isPlaying) {
            player.setInterrupted(true)
        }
        stop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // Replays only when a pause interrupted playback and nothing is playing now.
        if (player.isInterrupted && !player.isPlaying) {
            play(false, null)
        }
    }


    private fun showPlayingIcon(show: Boolean) {
        if (show) {
            setImageResource(R.drawable.exercises_audio_playing_anima)
            (drawable as AnimationDrawable).start()
        } else {
            setImageResource(R.drawable.exercises_audio_playing_3)
        }
    }

    override fun reset() {
        // Shrinks the view to zero scale, so it stays unseen until something scales it back.
        scaleX = 0f
        scaleY = 0f
    }

    override fun show(): Completable {
        // Showing reuses hide, which makes the view visible and slides it down into place.
        return hide()
    }

    /**
     * Bound to ON_DESTROY, so it runs automatically once setup has registered the observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun release() {
        stop()
        player.release()
        mediaPath = ""
    }

    override fun hide(): Completable {
        return Completable.create { emitter ->
            visibility = VISIBLE
            // The Completable finishes only when slideDownIn calls back at its end.
            ViewAnimator.SlideAnimator.slideDownIn(this) {
                emitter.onCompleted()
            }
        }
    }

    override fun finish(): Completable {
        return Completable.create { emitter ->
            ViewAnimator.SlideAnimator.slideDownAndFade(this) {
                // GONE is applied only after the slide-and-fade finishes, so the animation stays
                // visible while it runs.
                visibility = GONE
                emitter.onCompleted()
            }
        }
    }

    override fun setVisibility(visibility: Component.Visibility) {
        // Maps each Component visibility one-to-one onto the matching View constant.
        this.visibility = when (visibility) {
            Component.Visibility.VISIBLE -> View.VISIBLE
            Component.Visibility.INVISIBLE -> View.INVISIBLE
            Component.Visibility.GONE -> View.GONE
        }
    }

    companion object {
    }

}
