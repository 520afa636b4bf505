/*
 * Runs one exercise from start to result. The companion starter asks the quiz API to start a quiz,
 * then opens this activity with the returned user quiz id and the exercise as extras. initData
 * checks and stores them, initView sizes the progress bar and calls next, and each next call shows
 * the following activity's fragment until the list runs out. At the end next scores the results,
 * syncs them, opens the result page and finishes. onDestroy then logs a finish or a quit depending
 * on exitType, which next and onBackPressed set before finishing.
 */
package com.liulishuo.vira.exercises.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.liulishuo.center.helper.requestAudioFocus
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.plugin.impl.GoodsSkuWrapper
import com.liulishuo.model.event.FinishExerciseEvent
import com.liulishuo.model.exercises.ExercisesResultSimpleMeta
import com.liulishuo.model.exercises.UserExerciseResultModel
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.config.LMConfig
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.ui.extension.toSecondsString
import com.liulishuo.ui.observer.ProgressSubscriber
import com.liulishuo.vira.exercises.R
import com.liulishuo.vira.exercises.model.Exercise
import com.liulishuo.vira.exercises.model.ResultReqModel
import com.liulishuo.vira.exercises.model.StartExerciseRspModel
import com.liulishuo.vira.exercises.review.QuizApi
import com.liulishuo.vira.exercises.ui.base.BaseExerciseActivity
import com.liulishuo.vira.exercises.utils.ExerciseFiles
import com.liulishuo.vira.exercises.utils.ExerciseSyncUtil
import com.liulishuo.vira.exercises.utils.SoundEffectUtils
import kotlinx.android.synthetic.main.activity_exercises.*
import rx.Subscription

/**
 * 练习的入口，管理练习的流程
 */
class ExercisesActivity : BaseExerciseActivity(),
    GoodsSkuWrapper.SessionKeyProvider {

    override fun getSessionKey(): String {
        return pageName
    }

    private val pageName = "exercise"
    override fun getLayoutId(): Int {
        return R.layout.activity_exercises
    }

    override fun initData(savedInstanceState: Bundle?) {
        val exercise = intent.getParcelableExtra<Exercise>(KEY_EXERCISE)
        val userQuizId = intent.getIntExtra(KEY_USER_QUIZ_ID, -1)
        // If either extra is missing or the exercise has no activities, the activity finishes
        // before super.initData and mExercise stays uninitialized, which is why initView and
        // onDestroy check isInitialized.
        if (userQuizId == -1 ||
            exercise == null ||
            exercise.activities.isEmpty()
        ) {
            finish()
            return
        }
        // These are set before super.initData, so the base class can already read userExerciseId
        // and the exercise-backed properties.
        userExerciseId = userQuizId
        this.mExercise = exercise

        super.initData(savedInstanceState)

        SoundEffectUtils.init(this)
        ExerciseFiles.ExerciseConfig.setExerciseId(mExercise.exerciseId)
    }

    override fun initView() {
        requestAudioFocus()
        iv_close.setOnClickListener { onBackPressed() }
        if (::mExercise.isInitialized) {
            progress.max = mExercise.activities.size
            next()
        }
    }

    override val resourceType: Int
        get() = mExercise.resourceType

    override val resourceId: String
        get() = mExercise.resourceId

    override val exerciseId: String
        get() = mExercise.exerciseId

    override fun next() {
        // activityIndex starts at -1, so the first call shows index 0. With 3 activities, calls
        // for indices 0, 1 and 2 show fragments, and on the fourth call getOrNull returns null and
        // the result branch runs.
        val curActivity = mExercise.activities.getOrNull(++activityIndex)
        if (curActivity == null) {
            val resultList = mActivityResultList

            // percentage of passed activities, rounded up
            val score = if (!resultList.isNullOrEmpty()) {
                // For example, 3 of 4 passed gives ceil(75.0) = 75, and 2 of 3 gives ceil(66.67) =
                // 67; an empty or null list scores 0.
                Math.ceil(100.0 * resultList.count { it.passed } / mActivityResultList.size).toInt()
            } else {
                0
            }
            val exerciseId = mExercise.exerciseId
            val reqModel = ResultReqModel(
                resourceType, resourceId, exerciseId, score, resultList)
            // The finish event is dispatched inside the sync callback, so it is sent only when
            // that callback runs.
            ExerciseSyncUtil.sync(this, userExerciseId, reqModel) {
                HandlerRegistry.getDefaultChain().dispatch(
                    FinishExerciseEvent(
                        resourceType, resourceId,
                        UserExerciseResultModel(userExerciseId, exerciseId, score)))
            }
            // The result page gets the score and one pass flag per result, in result order.
            PluginRegistry2.getWebPlugin().launch(
                this,
                LMConfig.WebPage.Quiz.getResultUrl(ExercisesResultSimpleMeta(
                    userExerciseId, resourceId, resourceType, score, resultList.map {
                    it.passed
                })))
            // This is set before finish so that onDestroy logs finish_exercise instead of a quit.
            exitType = ExitType.FINISH
            finish()
            return
        }
        goToFragment(R.id.container, ExerciseFragment.newInstance(curActivity))
        // The bar's max is the activity count, so each shown fragment moves it forward by one.
        progress.progress = progress.progress + 1
    }

    private lateinit var mExercise: Exercise
    override var userExerciseId = -1
    private var activityIndex = -1

    override fun onBackPressed() {
        exitType = ExitType.USER_QUIT
        finish()
    }

    override fun onDestroy() {
        if (::mExercise.isInitialized) {
            val curFragment = currentExerciseFragment
            if (curFragment != null) {
                val params = mutableMapOf("total_stay_duration_sec" to getExtraDurationTotal().toSecondsString())
                if (exitType == ExitType.FINISH) {
                    curFragment.doUmsAction("finish_exercise", params)
                } else {
                    // The index is 1-based: quitting while the second activity is shown reports
                    // "2". quit_type is "1" for a back press or the close button and "0" for any
                    // other exit.
                    params["index"] = (activityIndex + 1).toString()
                    params["quit_type"] = if (exitType == ExitType.USER_QUIT) "1" else "0"
                    curFragment.doUmsAction("quit_exercise", params)
                }
            }
        }
        SoundEffectUtils.release()
        PluginRegistry2.getStudyTimePlugin()
            .openSessionPage(this)
        super.onDestroy()
        // The exercise config set in initData is released here, after super.onDestroy.
        ExerciseFiles.ExerciseConfig.release()
    }

    /**
     * The default stays OTHER unless next or onBackPressed changes it, so any other destroy is
     * logged as a quit with quit_type "0".
     */
    private var exitType = ExitType.OTHER

    private enum class ExitType {
        FINISH, USER_QUIT, OTHER
    }

    companion object {
        const val KEY_USER_QUIZ_ID = "key.user.quiz.id"
        const val KEY_EXERCISE = "key.exercise"

        fun startExercise(
            context: Context,
            exercise: Exercise,
            onNextCb: () -> Unit
        ): Subscription {
            // The activity is started only in onNext, on the main thread, with the server's
            // userQuizId; onNextCb runs after startActivity. The returned Subscription lets the
            // caller cancel the request.
            return ApiClientFactory.createDefault()
                .createService(QuizApi::class.java, ExecutionType.RxJava)
                .startQuiz(exercise.exerciseId, exercise.resourceType, exercise.resourceId)
                .observeOn(AppSchedulers.getMainThreadScheduler())
                .subscribe(object : ProgressSubscriber<StartExerciseRspModel>(context) {
                    override fun onNext(t: StartExerciseRspModel) {
                        super.onNext(t)
                        val intent = Intent(context, ExercisesActivity::class.java)
                        intent.putExtra(ExercisesActivity.KEY_USER_QUIZ_ID, t.userQuizId)
                        intent.putExtra(ExercisesActivity.KEY_EXERCISE, exercise)
                        context.startActivity(intent)
                        onNextCb()
                    }
                })
        }
    }
}
