/*
 * Base for exercise pages that must be hosted by BaseExerciseActivity. On attach it keeps the
 * host, then reads the exercise identity from it and reports results and timing back to it. It
 * holds the three audio durations for DurationUtils.DurationContainer, registering with
 * DurationUtils when the view is created and unregistering when the view is destroyed.
 * finishExercise records a result and advances the host at most once per fragment instance.
 */
package com.liulishuo.vira.exercises.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.liulishuo.logging.Logger
import com.liulishuo.model.studytime.extra.ExtraActivityDuration
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.ui.fragment.BaseFragment
import com.liulishuo.vira.exercises.model.ExerciseActivity
import com.liulishuo.vira.exercises.utils.DurationUtils
import rx.Completable

abstract class BaseExerciseFragment : BaseFragment(), DurationUtils.DurationContainer {

    private lateinit var mBaseExerciseActivity: BaseExerciseActivity

    override var playOriginDuration: Long = 0
        set(value) {
            field = value
        }
        get() = field

    override var recordDuration: Long = 0
        set(value) {
            field = value
        }

        get() = field


    override var playUserRecordDuration: Long = 0
        set(value) {
            field = value
        }
        get() = field

    /**
     * Falls back to the app-wide context when the fragment is not attached.
     */
    override val context2: Context
        get() = context ?: ContextHolder.getContext()

    /**
     * These getters read the lateinit host, so they throw if used before onAttach.
     */
    protected val resourceId: String
        get() = mBaseExerciseActivity.resourceId
    protected val resourceType: Int
        get() = mBaseExerciseActivity.resourceType
    protected val exerciseId: String
        get() = mBaseExerciseActivity.exerciseId
    protected val userExerciseId: Int
        get() = mBaseExerciseActivity.userExerciseId

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host is rejected at once, because every report goes through the activity's
        // methods.
        if (context !is BaseExerciseActivity) {
            throw IllegalStateException("Exercise fragment must use with BaseExerciseActivity")
        }
        this.mBaseExerciseActivity = context
    }

    /**
     * Starts at 0 unless a subclass sets it; recordExtraDuration passes it as the page start time.
     */
    protected var exerciseStartTime: Long = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Paired with unregisterReceiver in onDestroyView, once per view lifecycle.
        DurationUtils.registerReceiver(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private var finished = false

    protected fun finishExercise(succeed: Boolean, act: ExerciseActivity, userData: Any) {
        // Stops a second result and a second next() call, for example from a repeated answer
        // event.
        if (finished) return
        finished = true
        Logger.logDebug(
            this,
            "<<<<<<<<\t[exercises finished] Id: ${act.activityId} Type: ${act.activityType} UserData: $userData"
        )
        this.mBaseExerciseActivity.recordResult(succeed, act, userData)
        this.mBaseExerciseActivity.next()
    }

    /**
     * On completion runs block; on error logs through SubscribeErrorAction; the subscription is
     * handed to baseFragment.
     */
    fun Completable.safeSubscribe(baseFragment: BaseFragment, block: () -> Unit = {}) {
        baseFragment.addSubscription(
            this.subscribe(BlockAction(block), SubscribeErrorAction(this)))
    }

    override fun onDestroyView() {
        // Unregisters before the superclass teardown, the reverse of the order in onCreateView.
        DurationUtils.unregisterReceiver(this)
        super.onDestroyView()
    }

    /**
     * Records a snapshot of the current duration fields with the given page duration.
     */
    protected fun recordExtraDuration(pageDuration: Long) {
        mBaseExerciseActivity.addExtraActivityDuration(
            ExtraActivityDuration(
                pageDuration, exerciseStartTime,
                recordDuration, playOriginDuration, playUserRecordDuration
            )
        )
    }

}
