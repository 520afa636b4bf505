/*
 * Provides a record button that records the user reading a sentence, has it scored, and then plays
 * the recording back as part of an exercise flow. `startScoring` must run first: it stores the
 * sentence and callback that later steps use, and it ties the view to the host activity's
 * lifecycle. A tap in IDLE starts an `ExerciseRecorder` and a tap in IN_RECORD stops it. The
 * recorder listener then moves the private `state` through IN_RECORD and IN_PROCESS back to IDLE,
 * reports results through the `ScoringListener` and posts events on the default handler chain.
 * `finishScoring` plays the last scored recording and completes when playback stops.
 */
package com.liulishuo.vira.exercises.widget.common

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.liulishuo.center.player.BasePlayerListener
import com.liulishuo.center.player.ExoMediaPlayer
import com.liulishuo.center.recorder.PermissionGatedStarter
import com.liulishuo.center.recorder.base.RecorderListener
import com.liulishuo.logging.Logger
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.vira.exercises.R
import com.liulishuo.vira.exercises.component.Component
import com.liulishuo.vira.exercises.component.ScoringComponent
import com.liulishuo.vira.exercises.event.OnlineScoreEvent
import com.liulishuo.vira.exercises.event.RecordStatusChangeEvent
import com.liulishuo.vira.exercises.model.ExerciseRecordResult
import com.liulishuo.vira.exercises.model.OnlineScorerRequestModel
import com.liulishuo.vira.exercises.player.PlayerStateListener
import com.liulishuo.vira.exercises.recorder.ExerciseRecordRequest
import com.liulishuo.vira.exercises.recorder.ExerciseRecorder
import com.liulishuo.vira.exercises.utils.DurationUtils
import com.liulishuo.vira.exercises.utils.SoundEffectUtils
import com.liulishuo.vira.exercises.utils.ViewAnimator
import kotlinx.android.synthetic.main.view_recorder.view.*
import rx.Completable

class ExerciseRecorderView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0,
                                                     mInteractive: Boolean = false
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver, ScoringComponent {
    /**
     * Exposes the private `mInteractive` field declared below, which the click handler checks
     * before doing anything.
     */
    override fun getMInteractive() = mInteractive

    override fun setMInteractive(interactive: Boolean) {
        mInteractive = interactive
    }

    /**
     * Starts from the constructor argument of the same name. `setMInteractive` can change it
     * later.
     */
    private var mInteractive = mInteractive

    /**
     * This block runs before the properties declared below it, such as `player` and `state`, are
     * initialized. It must therefore only set up the inflated views and a click listener that
     * reads `state` later, on a tap.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_recorder, this, true)

        iv_recorder.setImageResource(R.drawable.exercises_record)
        iv_recorder.isClickable = true
        iv_recorder.isFocusable = true

        iv_recorder.setOnClickListener {
            if (!this.mInteractive) {
                return@setOnClickListener
            }

            // Taps are ignored in ABOUT_TO_RECORD, IN_PROCESS and IN_PLAYBACK. This stops a second
            // recorder from starting while one is still being set up or scored.
            when (state) {
                ExerciseRecorderView.State.IDLE -> startRecording()
                ExerciseRecorderView.State.IN_RECORD -> stopRecording()
                else -> {}
            }
        }
    }

    private val player = ExoMediaPlayer(context).also { it.init() }
    private var recordPath: String? = null
    private lateinit var mSpeechText: String
    private lateinit var mProcessCallback: ScoringComponent.ScoringListener
    private var recorder: ExerciseRecorder? = null
    private var mInterrupted = false
    /**
     * Guards the play-time listener so it is attached to `player` only once, however many times
     * `startScoring` is called.
     */
    private var mPlayTimeListenerAdded = false

    override fun startScoring(text: String, cb: ScoringComponent.ScoringListener) {
        // Lifecycle events pause, resume and release this view. Any other context leaves those
        // hooks inert.
        if (context is FragmentActivity) {
            (context as FragmentActivity).lifecycle.addObserver(this)
        }

        mSpeechText = text
        mProcessCallback = cb

        if (!mPlayTimeListenerAdded) {
            mPlayTimeListenerAdded = true
            player.addListener(object : BasePlayerListener(player) {

                override fun reportPlayTime(time: Long) {
                    DurationUtils.broadcastDuration(context, DurationUtils.DurationType.PLAY_USER_RECORD, time)
                    Logger.d("ExerciseRecorderView", "playing user record [$recordPath] origin duration is: [$time] ")
                }
            })
        }
    }

    /**
     * The returned Completable finishes when playback reports it is no longer playing. It also
     * finishes at once if no scored recording exists, or if starting playback throws, so callers
     * are never left waiting on a missing file.
     */
    override fun finishScoring(): Completable {
        return Completable.create { subscriber ->
            state = State.IN_PLAYBACK

            recordPath?.also { file ->
                player.setSourceString(file)

                try {
                    player.startPlayback()
                    player.addListener(object : PlayerStateListener(player, file) {
                        override fun onPlayingChanged(playing: Boolean) {
                            if (!playing) {
                                subscriber.onCompleted()
                                Logger.d("ExerciseRecorderView", "Playback [$file] completed")
                            }
                        }
                    })
                } catch (e: Exception) {
                    subscriber.onCompleted()
                }
            } ?: subscriber.onCompleted()
        }
    }

    fun startRecording() {
        // Recording is only possible when the view sits in an Activity. Otherwise the tap does
        // nothing and `state` stays IDLE.
        val context = context as? Activity ?: return

        state = State.ABOUT_TO_RECORD

        val recorder = ExerciseRecorder(context).also {
            it.setStarter(object : PermissionGatedStarter(context, this@ExerciseRecorderView) {
                // A denied permission returns `state` to IDLE, so the next tap can try again.
                override fun shouldShowDeniedTips(): Boolean {
                    state = State.IDLE
                    return super.shouldShowDeniedTips()
                }
            })

            it.addListener(object : RecorderListener<ExerciseRecordRequest, ExerciseRecordResult> {

                override fun onRecordStart(meta: ExerciseRecordRequest) {
                    state = State.IN_RECORD

                    SoundEffectUtils.playRecordStart()

                    ripple.start()

                    HandlerRegistry.getDefaultChain()
                            .post(RecordStatusChangeEvent(RecordStatusChangeEvent.Type.START))
                }

                override fun onRecordStop(meta: ExerciseRecordRequest,
                                          e: Throwable?,
                                          duration: Long,
                                          filePath: String?) {
                    state = State.IN_PROCESS

                    Logger.d("ExerciseRecorderView", "filePath = $meta.playbackFile.absolutePath duration = $duration")

                    DurationUtils.broadcastDuration(context, DurationUtils.DurationType.RECORD, duration)

                    ripple.stop()

                    // Runs for every stop, whether the user stopped or the lifecycle cancelled.
                    // Scoring results arrive separately in `onProcessStop`.
                    mProcessCallback.onRecordingCancel()

                    HandlerRegistry.getDefaultChain()
                            .post(RecordStatusChangeEvent(RecordStatusChangeEvent.Type.END))
                }

                override fun onProcessStop(meta: ExerciseRecordRequest,
                                           e: Throwable?,
                                           result: ExerciseRecordResult?) {
                    Logger.d("ExerciseRecorderView", "onProcessStop: $meta <and> $result")

                    state = State.IDLE

                    SoundEffectUtils.playRecordEnd()

                    // A recording cancelled by ON_PAUSE is not scored. `mInterrupted` stays set
                    // until `onResume` clears it.
                    if (mInterrupted) {
                        mProcessCallback.onRecordingStart()
                        return
                    }

                    // A result counts only if no error occurred and a scorer response is present.
                    // Otherwise the failure branch shows a toast and reports null.
                    if (e == null && result?.rsp != null) {
                        // This path is what `finishScoring` later plays back.
                        recordPath = result.playbackFilePath

                        val onlineScoreEvent: OnlineScoreEvent

                        // only recordings scoring above 60 are uploaded
                        if (result.rsp.sentenceScore > 60 && result.playbackFilePath != null) {
                            val userId = UserHelper.userId
                            val traceId = System.currentTimeMillis()
                            // The remote name is built from the user id and the current
                            // milliseconds, for example "42_1700000000000.mp3".
                            val remoteName = String.format("%s_%s.mp3", userId, traceId)

                            // The upload runs on the network scheduler and delivers on the main
                            // thread. So `onScored` fires asynchronously, after the score event
                            // below has already been posted.
                            ApiClientFactory
                                    .createHelper(ApiClientFactory.createDefault())
                                    .qiniu.upload(context, recordPath!!
                                    , remoteName, "vira", false)
                                    .subscribeOn(AppSchedulers.getNetworkScheduler())
                                    .observeOn(AppSchedulers.getMainThreadScheduler())
                                    .subscribe(object : DefaultSubscriber<String>() {
                                        override fun onNext(key: String) {
                                            super.onNext(key)
                                            val qiniuPath = String.format("http://%s/%s"
                                                    , "media.example", key)
                                            Logger.d("ExerciseRecorderView", "uploadQiniu success $qiniuPath")
                                            mProcessCallback.onScored(result.rsp, qiniuPath)
                                        }

                                        override fun onError(e: Throwable) {
                                            super.onError(e)
                                            Logger.e("ExerciseRecorderView", e, "uploadQiniu failed")
                                            // An upload failure still delivers the score, only
                                            // without a remote path.
                                            mProcessCallback.onScored(result.rsp, null)
                                        }
                                    })
                        } else {
                            mProcessCallback.onScored(result.rsp, null)
                        }

                        // Posted for every successful score, including those not uploaded.
                        onlineScoreEvent = OnlineScoreEvent(result.rsp.sentenceScore,
                                mSpeechText, OnlineScoreEvent.Status.NORMAL)

                        HandlerRegistry.getDefaultChain().post(onlineScoreEvent)
                    } else {
                        ToastHelper.showTextRes(context, R.string.exercises_online_score_failed)

                        Logger.e("ExerciseRecorderView", e, "process record failed")

                        // Both arguments are null when scoring fails. The event carries score 0
                        // with ERROR status.
                        mProcessCallback.onScored(null, null)

                        HandlerRegistry.getDefaultChain()
                                .post(OnlineScoreEvent(0, mSpeechText, OnlineScoreEvent.Status.ERROR))
                    }
                }

                override fun onVolume(db: Double) {
                }
            })
        }.also {
            // Uses the sentence stored by `startScoring`. If `startScoring` has not been called,
            // reading `mSpeechText` throws before recording starts.
            val result = ExerciseRecordRequest(System.currentTimeMillis(), OnlineScorerRequestModel(mSpeechText))

            it.setMeta(result)

            it.start()
        }

        // Kept so that `stopRecording` and the pause hook can reach the active recorder.
        this.recorder = recorder
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(){
        if(mInterrupted){
           mInterrupted = false
            mProcessCallback.onRecordingStop()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onStop() {
        if (recorder?.isRecording() == true) {
            mInterrupted = true
            recorder?.cancel()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        // Frees the player when the host activity is destroyed. The view must not play after this.
        player.release()
    }

    private fun stopRecording() {
        // Stops only a recording in progress. The stop then flows through `onRecordStop` and
        // `onProcessStop`.
        if (recorder?.isRecording() == true) {
            recorder?.stop()
        }
    }

    override fun reset() {
        // Collapses the view to zero scale, so the entry animations start from nothing.
        scaleX = 0f
        scaleY = 0f
    }

    override fun show(): Completable {
        return hide()
    }

    override fun hide(): Completable {
        // Completes once the slide-down-and-fade animation finishes.
        return Completable.create({ subscriber ->
            ViewAnimator.SlideAnimator.slideDownAndFade(this) {
                subscriber.onCompleted()
            }
        })
    }

    override fun finish(): Completable {
        // Completes once the slide-down-in animation finishes.
        return Completable.create({ subscriber ->
            ViewAnimator.SlideAnimator.slideDownIn(this) {
                subscriber.onCompleted()
            }
        })
    }

    override fun setVisibility(visibility: Component.Visibility) {
        // Maps each component visibility to the matching Android `View` constant.
        this.visibility = when (visibility) {
            Component.Visibility.VISIBLE -> View.VISIBLE
            Component.Visibility.INVISIBLE -> View.INVISIBLE
            Component.Visibility.GONE -> View.GONE
        }
    }

    /**
     * Starts at IDLE and is changed only by the click flow, the recorder callbacks, the permission
     * hook and `finishScoring`.
     */
    private var state = State.IDLE

    private enum class State {
        /**
         * The normal order is IDLE, then ABOUT_TO_RECORD, IN_RECORD and IN_PROCESS, and back to
         * IDLE. IN_PLAYBACK is entered from `finishScoring`.
         */
        IDLE, ABOUT_TO_RECORD, IN_RECORD, IN_PROCESS, IN_PLAYBACK
    }

    companion object
}
