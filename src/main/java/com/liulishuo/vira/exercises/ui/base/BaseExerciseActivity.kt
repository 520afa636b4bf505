/*
 * Runs one exercise session for its fragments: subclasses supply the exercise identity and move on
 * through next(). Fragments report each activity's result, which is stored locally and synced as
 * an answer, and add per-page extra durations that build up in a list. Switching fragments slides
 * the old content view off to the left before the replace. On destroy, a study-time session is
 * recorded from the creation timestamp, the summed durations and a JSON copy of the list. initData
 * must run before recordResult or addExtraActivityDuration, because it creates both lists.
 */
package com.liulishuo.vira.exercises.ui.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.logging.Logger
import com.liulishuo.model.exercises.ActivityResultModel
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.studytime.SessionType
import com.liulishuo.model.studytime.Type
import com.liulishuo.model.studytime.extra.ExtraActivityDuration
import com.liulishuo.model.studytime.extra.ExtraExerciseDuration
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.vira.exercises.model.AnswerModel
import com.liulishuo.vira.exercises.model.ExerciseActivity
import com.liulishuo.vira.exercises.utils.ExerciseSyncUtil

abstract class BaseExerciseActivity : BaseActivity() {

    companion object {
        private const val TAG = "BaseExerciseActivity"
    }

    /**
     * Set only in commitFragment, so it is null until the first fragment has been committed.
     */
    private var currentFragment: Fragment? = null
    /**
     * Taken when the activity object is built and passed as the session start in onDestroy.
     */
    private val actionTimestamp = System.currentTimeMillis()
    /**
     * Kept so onDestroy can stop a slide that is still running.
     */
    private var contentAnimator: Animator? = null

    private lateinit var extraActivityDurationList: MutableList<ExtraActivityDuration>

    abstract val userExerciseId: Int
    abstract val resourceId: String
    abstract val resourceType: Int
    abstract val exerciseId: String

    abstract fun next()

    protected lateinit var mActivityResultList: MutableList<ActivityResultModel>

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        mActivityResultList = mutableListOf()
        extraActivityDurationList = mutableListOf()
    }

    fun recordResult(succeed: Boolean, act: ExerciseActivity, userData: Any) {
        // The local result is added before the sync call, and the sync runs whether succeed is
        // true or false.
        mActivityResultList.add(ActivityResultModel(act.activityId, succeed))
        val answerModel = AnswerModel(
            resourceType,
            resourceId,
            exerciseId,
            act.activityId,
            act.activityType,
            userData)
        ExerciseSyncUtil.syncAnswer(this, userExerciseId, answerModel)
    }

    fun addExtraActivityDuration(extraActivityDuration: ExtraActivityDuration) {
        extraActivityDurationList.add(extraActivityDuration)
    }

    /**
     * Each stayDuration is cut to Int before summing, so the sum is done in Int range; for
     * example, entries of 1500 and 2500 give 4000, and an empty list gives 0.
     */
    protected fun getExtraDurationTotal(): Long {
        return extraActivityDurationList
            .asSequence()
            .sumBy { it.stayDuration.toInt() }
            .toLong()
    }

    /**
     * Uses the same tag as commitFragment, so it is null when nothing is committed or the current
     * fragment is not a BaseExerciseFragment.
     */
    protected val currentExerciseFragment: BaseExerciseFragment?
        get() = supportFragmentManager.findFragmentByTag("CurrentFragment") as? BaseExerciseFragment

    protected fun goToFragment(containerId: Int, fragment: Fragment) {
        if (isFinishing) {
            Logger.logError(TAG, "want to go fragment but is finishing currently.")
            return
        }
        val preContentView = currentFragment?.view
        // With no previous view there is nothing to slide, for example on the first call.
        if (preContentView == null) {
            Logger.logInfo(TAG, "pre content view is null, just replace fragment")
            commitFragment(containerId, fragment)
        } else {
            Logger.logInfo(TAG, "pre content view is not null, start animation before replace")
            // Moves the old view from its current offset to minus its width, fully off the left
            // edge; a width of 1080 ends at -1080.
            val animator = ObjectAnimator.ofFloat(
                preContentView,
                "translationX", preContentView.translationX, -preContentView.width.toFloat())
            animator.duration = 500
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The activity may start finishing during the 500 ms slide, so the replace is
                    // skipped then.
                    if (isFinishing) {
                        Logger.logWarn(TAG, "want to replace fragment but activity finished")
                        return
                    }
                    commitFragment(containerId, fragment)
                    Logger.logInfo(TAG, "replace fragment after animation")
                }
            })
            animator.start()
            contentAnimator = animator
        }

    }

    private fun commitFragment(containerId: Int, fragment: Fragment) {
        // Recorded before the transaction so the next goToFragment slides this fragment's view
        // out.
        currentFragment = fragment
        // commitAllowingStateLoss lets the replace go through even after state is saved, which can
        // happen when the animation end callback arrives late.
        supportFragmentManager.beginTransaction()
            .replace(containerId, fragment, "CurrentFragment")
            .commitAllowingStateLoss()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any slide started by goToFragment that is still in progress.
        contentAnimator?.cancel()
        val studyTimePlugin = PluginRegistry2.getStudyTimePlugin()
        val extraDurationTotal = getExtraDurationTotal()
        val resourceId = this.resourceId
        // A resourceType of 2 maps to a chapter session, and any other value maps to a reading
        // session.
        val sessionType = when (resourceType) {
            2 -> SessionType(Module.CHAPTER, Type.CHAPTER_EXERCISE)
            else -> SessionType(Module.READING, Type.READING_EXERCISE)
        }
        val sessionMeta = SessionMeta(resourceId, sessionType)
        val json = Gson()
        // The extra payload pairs exerciseId with the full list of page durations recorded during
        // the session.
        val extra = json.toJson(ExtraExerciseDuration(exerciseId, extraActivityDurationList))
        studyTimePlugin
            .addSimpleSession(
                actionTimestamp,
                extraDurationTotal,
                sessionMeta,
                extra
            )
    }
}
