/*
 * Plays a one-time guide video and then opens the study-plan web page. `initView` reads a user
 * preference flag and either goes straight to `navigateToStudyPlan` or builds an `ExoMediaPlayer`,
 * wires its listeners, starts a countdown poll and sets up the skip and retry buttons. Lifecycle
 * callbacks drive the player: `onResume` starts playback and refetches analytics data, `onPause`
 * pauses and `onDestroy` releases. `hasWordTest`, `hasGoal` and `remainingTime` are shared between
 * the background fetch, the countdown poll and the skip handler. Every exit through
 * `navigateToStudyPlan` sets the flag, so later launches skip the video.
 */
package com.liulishuo.vira.plan.ui

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.liulishuo.center.player.ExoMediaPlayer
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.vocabulary.VocabularyHelper
import com.liulishuo.logging.Logger
import com.liulishuo.net.config.LMAppConfig
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.launchAsyncDummy
import com.liulishuo.ui.extension.showToast
import com.liulishuo.vira.plan.R
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_study_plan.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext

@Route(path = "/plan/create")
class StudyPlanVideoActivity : BaseActivity() {

    companion object {
    }

    private var player: ExoMediaPlayer? = null

    /**
     * Whole seconds left in the video, rewritten on each countdown tick while playing and sent
     * with the skip event; duration 60000 ms at position 42500 ms gives 17500 / 1000 = 17.
     */
    private var remainingTime: Int = 0
    /**
     * Holds "true" or "false" once `setPageNameUmsData` has finished on the main thread, and null
     * before that; `addUserEventAndNavigateToCreatePlan` uses null to decide whether it must fetch
     * the values itself.
     */
    private var hasWordTest: String? = null
    private var hasGoal: String? = null

    override fun getLayoutId(): Int = R.layout.activity_study_plan

    /**
     * The flag is only written by `navigateToStudyPlan`, so leaving the video some other way (e.g.
     * back press) shows it again next time.
     */
    override fun initView() {
        val pref = UserPreferences.getInstance()
        if (pref.getBoolean("sp.finished.guide.video", false)) {
            navigateToStudyPlan()
        } else {
            startVideoGuide()
        }
    }

    private fun navigateToStudyPlan() {
        // The flag is written before launching, so a skip, a finished video or the debug tap all
        // count as having seen the guide.
        UserPreferences.getInstance().putBoolean("sp.finished.guide.video", true)
        PluginRegistry2.getWebPlugin().launch(
                this,
                LMAppConfig.ServiceUrls.getStudyPlanEntryUrl()
        )
        // Finishing removes this activity from the back stack, so returning from the web page does
        // not replay the video.
        finish()
    }

    private fun startVideoGuide() {
        iv_loading.startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.fininite_rotate)
        )
        // Keeps the screen awake for the whole playback, which may run with no touch input.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Immersive full screen with a transparent status bar
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
            window.statusBarColor = Color.TRANSPARENT
        }
        val exoPlayer = ExoMediaPlayer(this)
        exoPlayer.init()
        exoPlayer.player?.setVideoTextureView(texture_view)
        exoPlayer.player?.addVideoListener(object : SimpleExoPlayer.VideoListener {
            override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
                aspect_ratio_fl.mAspectRatio = pixelWidthHeightRatio
            }

            // The countdown text stays hidden until real video is on screen.
            override fun onRenderedFirstFrame() {
                tv_progress.visibility = View.VISIBLE
            }

        })
        exoPlayer.addListener(object : ExoMediaPlayer.PlayerEventAdapter() {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // Ready hides the loading overlay; only an ended state with `playWhenReady` true
                // navigates, so a video paused exactly at its end stays here.
                if (playbackState == Player.STATE_READY) {
                    fl_loading.visibility = View.GONE
                }
                if (playWhenReady && playbackState == Player.STATE_ENDED) {
                    navigateToStudyPlan()
                }
            }

            // Shows the failure panel whose retry button reloads the source and seeks back.
            override fun onPlayerError(error: ExoPlaybackException?) {
                Logger.logDebug("StudyPlanVideoActivity", "Error: $error, message: ${error?.message}")
                ll_failed.visibility = View.VISIBLE
            }
        })

        // Polls every 500 ms from time zero; the filter drops ticks while the player isn't
        // playing, so the countdown freezes during pauses and buffering. Each passing tick
        // rewrites the text and `remainingTime` and re-binds the countdown's click listener to the
        // logged skip.
        addDisposable(
                Flowable.interval(0, 500, TimeUnit.MILLISECONDS, DefaultRxSchedulers.getTraceScheduler())
                        .filter {
                            exoPlayer.isPlaying
                        }
                        .subscribe({ _ ->
                            tv_progress.text = String.format(resources.getString(R.string.plan_video_load_skip), (exoPlayer.duration - exoPlayer.currentPosition) / 1000)
                            remainingTime = ((exoPlayer.duration - exoPlayer.currentPosition) / 1000).toInt()
                            tv_progress.setOnClickListener {
                                addUserEventAndNavigateToCreatePlan()
                            }
                        }, { e ->
                            Logger.logException("StudyPlanVideoActivity", e, "error occurred when countdown executing")
                        })
        )

        // The source is set after both listeners are attached so early state and error events
        // reach them; playback itself starts in `playVideo` from `onResume`.
        exoPlayer.setSourceString(LMAppConfig.RemoteConfigValues.getStudyPlanGuideVideo())

        player = exoPlayer

        // This button navigates without sending the `click_skip_video` event that the countdown
        // tap sends.
        btn_skip.setOnClickListener { navigateToStudyPlan() }
        btn_retry.setOnClickListener {
            ll_failed.visibility = View.GONE
            // The position is read before the source is reset, then sought to, so retry resumes
            // near the failure point; it falls back to 0 when `player` is null.
            val progress = player?.currentPosition ?: 0L
            player?.setSourceString(LMAppConfig.RemoteConfigValues.getStudyPlanGuideVideo())
            player?.seekTo(progress)
            player?.let {
                playVideo(it)
            }
        }

        // Debug builds can skip the guide video by tapping the countdown
        if (AppInfo.isDebuggable()) {
            // Only honoured in debuggable builds and only when this shared preference is set.
            if (SharedPrefs.getInstance().getBoolean("key.study.plan.video.skip", false)) {
                showToast("DEBUG: 点击进度，跳过视频引导")
                tv_progress.isClickable = true
                tv_progress.setOnClickListener {
                    navigateToStudyPlan()
                }
            }
        }
    }

    /**
     * Runs in `GlobalScope`, off the activity lifecycle. A failed or invalid word-test fetch
     * becomes null and so "false"; goals count as present only when `goalIds` exists and is a
     * non-empty array, and any fetch error leaves `hasGoal` false. The fields, the UMS page
     * context and `onRoute` are all set together on the main thread, and this runs again on every
     * `onResume`.
     */
    private fun setPageNameUmsData() {
        GlobalScope.launchAsyncDummy({
            val latest = try {
                VocabularyHelper.getLatestWordTestDeferred().await().apply { assertIsValid() }
            } catch (e: Exception) {
                null
            }
            var hasGoal = false
            try {
                val goals = PluginRegistry2.getIntroPlugin().loadIntroStageData().await()
                if (goals.has("goalIds") && goals.get("goalIds").asJsonArray.size() > 0) {
                    hasGoal = true
                }
            } catch (e: Exception) {
                Logger.logException("UserGoals", e, "Failed to fetch user goals")
            }
            withContext(Dispatchers.Main) {
                this@StudyPlanVideoActivity.hasWordTest = if (latest != null && latest.grade.isNotEmpty()) "true" else "false"
                this@StudyPlanVideoActivity.hasGoal = if (!hasGoal) "false" else "true"
                val customKey = mapOf("has_word_test" to this@StudyPlanVideoActivity.hasWordTest.orEmpty(),
                                      "has_goal" to this@StudyPlanVideoActivity.hasGoal.orEmpty())
                initUmsContext("study_plan", "study_plan_video", customKey)
                onRoute()
            }
        })
    }

    /**
     * With both fields already filled (e.g. `hasWordTest` "true", `hasGoal` "false"), the event is
     * sent at once; otherwise the same word-test and goal lookup as `setPageNameUmsData` runs
     * first. Its results go only into the event params and are not stored in the fields, and
     * navigation waits until the lookup ends.
     */
    private fun addUserEventAndNavigateToCreatePlan() {
        if (hasWordTest != null && hasGoal != null) {
            val params = mutableMapOf<String, String>()
            params["remaining_time"] = remainingTime.toString()
            hasWordTest?.let { params["has_word_test"] = it }
            hasGoal?.let { params["has_goal"] = it }
            doUmsAction("click_skip_video", params)
            navigateToStudyPlan()
        } else {
            GlobalScope.launchAsyncDummy({
                val latest = try {
                    VocabularyHelper.getLatestWordTestDeferred().await().apply { assertIsValid() }
                } catch (e: Exception) {
                    null
                }
                var hasGoal = false
                try {
                    val goals = PluginRegistry2.getIntroPlugin().loadIntroStageData().await()
                    if (goals.has("goalIds") && goals.get("goalIds").asJsonArray.size() > 0) {
                        hasGoal = true
                    }
                } catch (e: Exception) {
                    Logger.logException("UserGoals", e, "Failed to fetch user goals")
                }
                withContext(Dispatchers.Main) {
                    val params = mutableMapOf<String, String>()
                    // `remainingTime` is read on the main thread after the fetch, so it reflects
                    // the latest tick by then.
                    params["remaining_time"] = remainingTime.toString()
                    val hasWordTestValue = if (latest != null && latest.grade.isNotEmpty()) "true" else "false"
                    val hasGoalValue = if (!hasGoal) "false" else "true"
                    params["has_word_test"] = hasWordTestValue
                    params["has_goal"] = hasGoalValue
                    doUmsAction("click_skip_video", params)
                    navigateToStudyPlan()
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // `player` is only non-null when the video path ran, so on the direct-navigation path
        // nothing plays here.
        player?.let { playVideo(it) }
        setPageNameUmsData()
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released here and nowhere else.
        player?.release()
    }

    /**
     * A throwing `startPlayback` stops the player and shows the failure panel, leaving retry as
     * the way to restart.
     */
    private fun playVideo(player: ExoMediaPlayer) {
        try {
            player.startPlayback()
        } catch (e: Exception) {
            Logger.logException("StudyPlanVideoActivity", e, "error occurred when start")
            player.stop()
            ll_failed.visibility = View.VISIBLE
        }
    }
}
