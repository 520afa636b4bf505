/*
 * Shows a loading screen while a modular exercise is prepared, and reacts to events posted by a
 * view model. Callers open it through start, which passes the exercise meta and an optional word
 * list as extras. initView reads the extras and picks the view model, and only then starts
 * observing and loading. A progress event with words to do binds the exercise to the view model
 * and closes this screen. A completed event reports the study plan subtask as finished, while
 * idle, error-page and failed-request outcomes show a retry panel that reloads with the same meta.
 */
package com.liulishuo.vira.exercises.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.liulishuo.logging.Logger
import com.liulishuo.model.exercises.FinishSubtaskRequestModel
import com.liulishuo.model.exercises.ModularExerciseMetaModel
import com.liulishuo.model.exercises.PostResultResponseModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.observer.SingleModalObservable
import com.liulishuo.vira.exercises.R
import com.liulishuo.vira.exercises.model.CompletedState
import com.liulishuo.vira.exercises.model.ExerciseEvent
import com.liulishuo.vira.exercises.model.IdleState
import com.liulishuo.vira.exercises.model.VocabProgress
import com.liulishuo.vira.exercises.review.StudyPlanApi
import com.liulishuo.vira.exercises.utils.getModularExerciseUmsMap
import com.liulishuo.vira.exercises.viewmodel.ExerciseViewModelContract
import com.liulishuo.vira.exercises.viewmodel.VocabExercisesLoadingVM
import com.liulishuo.vira.exercises.viewmodel.VocabNext
import com.liulishuo.vira.flutter.center.event.EventCenter
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.LinkedHashMap

class ExercisesLoadingActivity : BaseActivity() {

    /**
     * Optional words from the "extra_filtered_list" extra, handed to the vocabulary view model;
     * null when the caller passed none.
     */
    private var filteredList: ArrayList<String>? = null
    private var exerciseMeta: ModularExerciseMetaModel? = null

    /**
     * Stays null when initView returns early, so every later use goes through a safe call.
     */
    private var viewModel: ExerciseViewModelContract? = null

    override fun getLayoutId(): Int = R.layout.activity_exercises_loading

    override fun initView() {
        filteredList = intent.getStringArrayListExtra("extra_filtered_list")
        val meta: ModularExerciseMetaModel? = intent.getParcelableExtra("extra_exercise_meta")
        exerciseMeta = meta
        // Only a meta with a non-null exerciseType gets a view model; a null meta or type logs an
        // error, closes the activity and returns before any view or observer is set up.
        when {
            meta?.exerciseType != null -> {
                viewModel = ViewModelProviders.of(this)[VocabExercisesLoadingVM::class.java]
                (viewModel as? VocabExercisesLoadingVM)?.setFilteredWords(filteredList)
            }
            else -> {
                Logger.logError(
                    "ExerciseLoading",
                    "This type of modular exercise is not supported yet " + exerciseMeta
                )
                finish()
                return
            }
        }
        // A null meta falls back to an empty map of tracking properties.
        initUmsContext(
            "modular_training",
            "loading_exercise",
            exerciseMeta?.getModularExerciseUmsMap() ?: LinkedHashMap()
        )
        initLoadingViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        // The observer is tied to this activity's lifecycle, so events stop arriving once it is
        // destroyed.
        viewModel?.exerciseLiveData?.observe(this, Observer<ExerciseEvent> { event ->
            when (event) {
                is IdleState -> showLoadingFailed()
                // Nothing left to practice: mark the subtask as finished
                is CompletedState -> finishSubtask()
                is VocabProgress -> {
                    when (event.vocabNext) {
                        VocabNext.WORDS_TODO -> {
                            showProgress(event.progress)
                            exerciseMeta?.let {
                                // Passed as a weak reference, so the view model's reference alone
                                // does not keep this activity alive after the finish call below.
                                viewModel?.bindContext(WeakReference(this), it)
                            }
                            finish()
                        }
                        VocabNext.ERROR_PAGE -> {
                            showLoadingFailed()
                        }
                        else -> Unit
                    }
                }
                else -> Unit
            }
        })
        // Loading starts only after the observer is attached, so the events it posts are handled
        // above.
        exerciseMeta?.let {
            viewModel?.loadExercise(it)
        }
    }

    private fun initLoadingViews() {
        // The percentage label starts at 0 before any progress event arrives.
        findViewById<TextView>(R.id.tv_exercises_loading_percent).let {
            it.text = getString(R.string.exercises_loading_percentage, 0)
        }
        findViewById<ImageView>(R.id.iv_close_loading).let {
            it.setOnClickListener {
                doUmsAction("click_exit")
                // Exit is handed to the view model rather than finishing here; after a subtask is
                // finished, this listener is replaced by a plain finish.
                viewModel?.attachActivity(this)
            }
        }
    }

    /**
     * Also hides the failure panel, so a successful retry switches the screen back to the progress
     * view.
     */
    private fun showProgress(progress: Int) {
        findViewById<ConstraintLayout>(R.id.cl_loading).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.cl_loading_failed).visibility = View.GONE
        findViewById<TextView>(R.id.tv_exercises_loading_percent).let {
            it.text = getString(R.string.exercises_loading_percentage, progress)
        }
        findViewById<ProgressBar>(R.id.progress_loading).progress = progress
    }

    private fun showLoadingFailed() {
        findViewById<ConstraintLayout>(R.id.cl_loading).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_loading_failed).visibility = View.VISIBLE
        // Each call replaces the retry listener; a retry reloads with the same meta, and the
        // result comes back through the observer.
        findViewById<TextView>(R.id.tv_loading_retry).setOnClickListener {
            exerciseMeta?.let {
                viewModel?.loadExercise(it)
            }
        }
    }

    private fun finishSubtask() {
        exerciseMeta?.run {
            // Without a meta or a study plan meta, no request is sent and the screen stays as it
            // is.
            val planMeta = studyPlanMeta ?: return
            ApiClientFactory.createDefault()
                .createService(StudyPlanApi::class.java, ExecutionType.RxJava2)
                .finishSubtask(FinishSubtaskRequestModel.wrapRequestModel(this, planMeta), planMeta.subtaskId)
                .doOnSuccess(ResultChecker)
                .observeOn(DefaultRxSchedulers.getTraceScheduler())
                .safeSubscribeWith(
                    SubtaskFinishCallback(this@ExercisesLoadingActivity, this, this@ExercisesLoadingActivity)
                )
        }
    }

    companion object {
        fun start(
            context: Context,
            meta: ModularExerciseMetaModel,
            list: ArrayList<String>? = null
        ) {
            // The word list extra is put even when it is null, and initView then reads it back as
            // null.
            context.startActivity(
                Intent(
                    context,
                    ExercisesLoadingActivity::class.java
                )
                    .putExtra("extra_exercise_meta", meta)
                    .apply { putStringArrayListExtra("extra_filtered_list", list) }
            )

            (context as? Activity)?.overridePendingTransition(
                R.anim.bottom_in,
                R.anim.stand_still
            )
        }
    }

    // Turns an unsuccessful server response into an error
    private object ResultChecker : Consumer<PostResultResponseModel> {
        override fun accept(t: PostResultResponseModel) {
            // error throws IllegalStateException, which RxJava turns into an error signal when it
            // is thrown inside doOnSuccess.
            if (!t.success) error("finish task failed")
        }
    }

    class SubtaskFinishCallback(
        context: Context,
        private val model: ModularExerciseMetaModel,
        private val activity: ExercisesLoadingActivity
    ) :
        SingleModalObservable<PostResultResponseModel>(context) {
        override fun onSuccess(t: PostResultResponseModel) {
            // with(activity) makes the view lookups and finish calls below act on the activity,
            // while super still refers to the base observer.
            with(activity) {
                super.onSuccess(t)
                EventCenter.postEvent(
                    "vira.event.plan.subtask_finished",
                    mapOf("subtaskId" to (exerciseMeta?.studyPlanMeta?.subtaskId ?: 0))
                )
                findViewById<ConstraintLayout>(R.id.cl_loading).visibility = View.GONE
                findViewById<View>(R.id.layout_nothing_to_practice).visibility = View.VISIBLE
                // From here on, both the close button and the acknowledge button just finish the
                // activity.
                findViewById<ImageView>(R.id.iv_close_loading).setOnClickListener {
                    finish()
                }
                findViewById<TextView>(R.id.tv_i_got).setOnClickListener {
                    finish()
                }
            }
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            activity.showLoadingFailed()
        }
    }
}
