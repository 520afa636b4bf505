/*
 * Coordinates one vocabulary exercise run from a singleton that holds the current exercise meta,
 * the result-page callback params and a session tracker. startExercise resets this state and may
 * fetch word results. prepareResultData then queries review progress, fills wordResultParams or
 * wordReviewParams and picks the meta's resultPage. submitWordResults uploads the answers;
 * study-plan entries also post performance and finish the subtask. Session calls go to the tracker
 * that startSession creates, and sendSessionMeta hands a SessionMeta to the studytime plugin.
 * Every field is shared mutable state, so one run's calls overwrite whatever an earlier run left
 * behind.
 */
package com.liulishuo.vira.exercises.modular

import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.logging.Logger
import com.liulishuo.model.exercises.FinishSubtaskRequestModel
import com.liulishuo.model.exercises.ModularExerciseEntryType
import com.liulishuo.model.exercises.ModularExerciseMetaModel
import com.liulishuo.model.exercises.ModularExerciseType
import com.liulishuo.model.exercises.ModularPlayType
import com.liulishuo.model.exercises.ExerciseStage
import com.liulishuo.model.exercises.PostResultResponseModel
import com.liulishuo.model.exercises.PostReviewBlockResultRequestModel
import com.liulishuo.model.exercises.PostWordBlockResultRequestModel
import com.liulishuo.model.exercises.VocabExerciseResultPage
import com.liulishuo.model.exercises.WordResultModel
import com.liulishuo.model.exercises.WrappedGetReviewProgress
import com.liulishuo.model.exercises.WrappedNextStage
import com.liulishuo.model.studyplan.PerformanceReqModel
import com.liulishuo.model.studyplan.PerformanceType
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.studytime.SessionType
import com.liulishuo.model.studytime.Type
import com.liulishuo.model.web.WordResultCallbackParamsModel
import com.liulishuo.model.web.WordReviewCallbackParamsModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.vira.exercises.review.ReviewBlockApi
import com.liulishuo.vira.exercises.review.StudyPlanApi
import com.liulishuo.vira.exercises.model.ReviewProgressResult
import io.reactivex.Single

/**
 * Being an object, every field below lives for the whole process, so values outlive any activity
 * until startExercise or another setter replaces them.
 */
object ModularExerciseManager {
    private val TAG = "voc-exercise"

    /**
     * Set by the VOCAB branch of loadStageForType and by prepareStudyResultData, and changed in
     * place by the READING branch of prepareReviewResultData.
     */
    var wordResultParams: WordResultCallbackParamsModel? = null
    /**
     * Assigned only by prepareReviewResultData, and only for PERSONAL and FEED entries.
     */
    var wordReviewParams: WordReviewCallbackParamsModel? = null

    /**
     * startExercise sets this and prepareResultData replaces it when handed a non-null meta;
     * several methods also mutate its resultPage and exerciseType in place.
     */
    private var exerciseMeta: ModularExerciseMetaModel? = null
    /**
     * Null until startSession runs; while it is null, every session method is a no-op because of
     * the safe calls.
     */
    private var sessionTracker: ModularSessionTracker? = null
    /**
     * clearState does not reset this, so sendSessionMeta can still show a meta built during an
     * earlier run.
     */
    private var sessionMeta: SessionMeta? = null

    /**
     * Wrapped in a Lazy so the service is created on first use; the RxJava2 execution type makes
     * its calls return Singles.
     */
    private val modularExerciseApiLazy = lazy {
        ApiClientFactory.createDefault()
                .createService(ReviewBlockApi::class.java, ExecutionType.RxJava2)
    }

    private val studyPlanApiLazy = lazy {
        ApiClientFactory.createDefault()
                .createService(StudyPlanApi::class.java, ExecutionType.RxJava2)
    }

    private val modularExerciseApi by modularExerciseApiLazy

    private val studyPlanApi by studyPlanApiLazy

    /**
     * reset all the states
     */
    private fun clearState() {
        // Clears everything except sessionMeta.
        wordResultParams = null
        wordReviewParams = null
        exerciseMeta = null

        clearSessionTracker()
    }

    /**
     * clear session tracker
     */
    private fun clearSessionTracker() {
        sessionTracker = null
    }

    /**
     * Start vocabulary exercise
     * @param[meta] exercise meta
     */
    fun startExercise(meta: ModularExerciseMetaModel): Single<ExerciseStage> {
        // Resetting first keeps params and a session tracker from an earlier run out of this run's
        // result page.
        clearState()

        exerciseMeta = meta

        return loadStageForType(meta, meta.exerciseType)
    }

    /**
     * Select corresponding exercise again
     */
    fun attachExercise(exerciseToAttach: ModularExerciseType): Single<WrappedNextStage> {
        // Dropping the tracker means the attached exercise needs a new startSession before any
        // progress is recorded.
        clearSessionTracker()

        // Single.create defers the check until subscription, so it sees exerciseMeta as it is
        // then, not as it was when this method was called.
        return Single.create<WrappedNextStage> { emitter ->
            exerciseMeta?.let { model ->
                if (model.resultPage != VocabExerciseResultPage.UNKNOWN) {
                    // This mutates the shared meta, and the emitted WrappedNextStage carries that
                    // same object.
                    model.exerciseType = exerciseToAttach
                    emitter.onSuccess(WrappedNextStage(model, ExerciseStage.Finished))
                } else {
                    emitter.onError(IllegalStateException("Result page type invalid!"))
                }
            } ?: emitter.onError(IllegalStateException("Meta is null!"))
        }
    }

    /**
     * Only VOCAB calls the network; the other types complete as Finished at once and leave params
     * and resultPage untouched.
     */
    private fun loadStageForType(model: ModularExerciseMetaModel, type: ModularExerciseType): Single<ExerciseStage> {
        return when (type) {
            ModularExerciseType.VOCAB -> {
                // An empty string is sent when the meta has no resourceId.
                modularExerciseApi.getWordBlockResult(
                        model.resourceType.value,
                        model.resourceId ?: "").map<ExerciseStage> { response ->
                    if (response.words.isEmpty()) {
                        ExerciseStage.Finished
                    } else {
                        wordResultParams = WordResultCallbackParamsModel(response.words.size)

                        model.resultPage = VocabExerciseResultPage.WORD_RESULT

                        ExerciseStage.Unfinished
                    }
                }
            }
            ModularExerciseType.VOCAB_REVIEW -> {
                Single.just(ExerciseStage.Finished)
            }
            ModularExerciseType.CONSOLIDATE -> {
                Single.just(ExerciseStage.Finished)
            }
            ModularExerciseType.BRIEF -> {
                Single.just(ExerciseStage.Finished)
            }
        }
    }

    /**
     * prepare the data for exercise result page
     *
     * @param[wordsTodo] word list
     */
    fun prepareResultData(wordsTodo: List<String>, meta: ModularExerciseMetaModel?): Single<List<String>> {
        // A null argument keeps the current meta, while a non-null one replaces it before the
        // branch below.
        meta?.let { exerciseMeta = it }

        // A null meta, or a meta whose type matches no branch, falls into else and emits an empty
        // list without any network call.
        when (exerciseMeta?.exerciseType) {
            ModularExerciseType.VOCAB -> {
                return prepareStudyResultData(wordsTodo).flatMap {
                    Logger.logInfo(TAG, "Study result page data is prepared? $it, $wordResultParams")

                    // The caller gets wordsTodo back on success; an empty emission means either
                    // preparation returned false or wordsTodo itself was empty.
                    if (it) Single.just(wordsTodo) else Single.just(emptyList<String>())
                }
            }
            ModularExerciseType.VOCAB_REVIEW -> {
                return prepareReviewResultData(wordsTodo).flatMap {
                    Logger.logInfo(TAG, "Review result page data is prepared? $it, " +
                            "$wordReviewParams")

                    if (it) Single.just(wordsTodo) else Single.just(emptyList<String>())
                }
            }
            // CONSOLIDATE and BRIEF share the review path; the entry type inside
            // prepareReviewResultData decides which page they get.
            ModularExerciseType.CONSOLIDATE, ModularExerciseType.BRIEF -> {
                return prepareReviewResultData(wordsTodo).flatMap {
                    Logger.logInfo(TAG, "study plan result page data is prepared? $it, $wordReviewParams")

                    if (it) Single.just(wordsTodo) else Single.just(emptyList<String>())
                }
            }
            else -> {
                return Single.just(emptyList<String>())
            }
        }
    }

    private fun prepareReviewResultData(list: List<String>): Single<Boolean> {
        // zip subscribes to both requests and fails as a whole if either one fails; the map below
        // reads only the progress part.
        return Single.zip(modularExerciseApi.reviewProgress,
                        modularExerciseApi.getReviewBlockMembersCount(),
                        { progressModel, counts -> WrappedGetReviewProgress(progressModel, counts.result) })
                .map {
                    // The words just played are added on top of the server's counts: with
                    // totalCount 50, reviewedCount 20 and 5 words, remaining is 25 and reviewed is
                    // 25.
                    val remainingCount = it.progress.totalCount - it.progress.reviewedCount - list.size
                    val reviewedCount = it.progress.reviewedCount + list.size

                    Logger.logInfo(TAG, "api result $it")

                    // The entry type is read from the shared exerciseMeta when the response
                    // arrives, not when this method was called.
                    when (exerciseMeta?.entryType) {
                        ModularExerciseEntryType.PERSONAL, ModularExerciseEntryType.FEED -> {
                            wordReviewParams = WordReviewCallbackParamsModel(list.size,
                                    reviewedCount,
                                    it.progress.totalCount,
                                    list,
                                    remainingCount)
                            exerciseMeta?.resultPage = VocabExerciseResultPage.REVIEW_RESULT

                            true
                        }
                        // Study-plan entries only get a page choice; no params object is built for
                        // them.
                        ModularExerciseEntryType.STUDY_PLAN -> {
                            exerciseMeta?.resultPage = VocabExerciseResultPage.STUDY_PLAN_RESULT
                            true
                        }
                        ModularExerciseEntryType.READING -> {
                            // READING updates the params created by an earlier VOCAB load; if
                            // those params are null the result is false and resultPage is left as
                            // it was.
                            wordResultParams?.let { params ->
                                params.remainReviewCount = remainingCount
                                params.reviewWords = list
                                params.hasReviewOnce = true
                                params.totalCount = reviewedCount

                                exerciseMeta?.resultPage = VocabExerciseResultPage.WORD_RESULT
                                // return@map leaves the lambda with true and skips the false that
                                // follows.
                                return@map true
                            }
                            false
                        }
                        else -> {
                            // A null exerciseMeta also ends up here and yields false.
                            Logger.logError(TAG, "Invalid entry type ${exerciseMeta?.entryType}")
                            false
                        }
                    }
                }
    }

    private fun prepareStudyResultData(list: List<String>): Single<Boolean> {
        // The three calls are zipped into one result holding the member count, the played flag and
        // the review progress; if any of them fails, the whole Single fails.
        return Single.zip(modularExerciseApi.getReviewBlockMembersCount(),
                modularExerciseApi.reviewBlockPlayed,
                modularExerciseApi.reviewProgress,
                { response, isPlayed, progressModel ->
                    ReviewProgressResult(response.result, isPlayed.result, progressModel)
                })
                .map {
                    Logger.logInfo(TAG, "api result $it\n")

                    // With count 12 and played false, the params get (list.size, reviewedCount,
                    // 12, false, list) and the REVIEW_INTRO page; with count 0, the params leave
                    // out the count and played flag and use WORD_RESULT.
                    if (it.count > 0) {
                        if (it.played) {
                            wordResultParams = WordResultCallbackParamsModel(list.size,
                                    it.reviewProgress.reviewedCount,
                                    it.count,
                                    true,
                                    list)

                            exerciseMeta?.resultPage = VocabExerciseResultPage.WORD_RESULT
                        } else {
                            wordResultParams = WordResultCallbackParamsModel(list.size,
                                    it.reviewProgress.reviewedCount,
                                    it.count,
                                    false,
                                    list)

                            exerciseMeta?.resultPage = VocabExerciseResultPage.REVIEW_INTRO
                        }
                    } else {
                        wordResultParams = WordResultCallbackParamsModel(list.size,
                                it.reviewProgress.reviewedCount,
                                reviewWords = list)

                        exerciseMeta?.resultPage = VocabExerciseResultPage.WORD_RESULT
                    }
                    // This always succeeds once the zip emits; failures reach the caller only as
                    // errors from the zipped calls.
                    true
                }
    }

    /**
     * Submit word result to server
     * @param[wordResult] word result list
     * @return[Single] emitting the exercise meta once the upload succeeded
     */
    fun submitWordResults(wordResult: List<WordResultModel>): Single<ModularExerciseMetaModel> {
        // Without a meta the returned Single fails at once with "Meta is null!".
        return exerciseMeta?.let {
            when (it.entryType) {
                // Study-plan entries run three steps in order: the word upload, the performance
                // post, and then finishSubtask, whose response feeds the final success filter.
                ModularExerciseEntryType.STUDY_PLAN -> {
                    // BRIEF skips the word upload and counts as a success; any type other than the
                    // three listed counts as a failure.
                    val preflight = when (it.exerciseType) {
                        ModularExerciseType.BRIEF -> {
                            Single.just(true)
                        }
                        ModularExerciseType.CONSOLIDATE -> {
                            modularExerciseApi
                                    .postWordBlockResult(
                                          PostWordBlockResultRequestModel(it.resourceType,
                                            it.resourceId ?: "",
                                            wordResult))
                                    .map { it.success }
                        }
                        ModularExerciseType.VOCAB_REVIEW -> {
                            modularExerciseApi
                                    .postReviewBlockResult(PostReviewBlockResultRequestModel(wordResult))
                                    .map { it.success }
                        }
                        else -> Single.just(false)
                    }

                    // The performance post runs whenever studyPlanMeta is present, even after a
                    // failed upload, and its success is ANDed with the upload result; with no
                    // studyPlanMeta the result is false.
                    preflight.flatMap { uploadWordResult ->
                        it.studyPlanMeta?.let { planMeta ->
                            val req = PerformanceReqModel(planMeta.userPlanId,
                                    planMeta.taskSetId,
                                    planMeta.taskId,
                                    planMeta.subtaskId,
                                    performanceTypeOf(it.exerciseType),
                                    wordResult.size)

                            return@flatMap studyPlanApi
                                    .postPerformance(req, planMeta.subtaskId)
                                    .map { it.success && uploadWordResult }
                        }

                        Single.just(false)
                    }
                            .onErrorReturn { false }
                            .flatMap { uploadWord ->
                                if (uploadWord) {
                                    // finishSubtask runs only after both earlier steps succeeded;
                                    // if studyPlanMeta is missing here, the chain fails with an
                                    // error that names the meta.
                                    it.studyPlanMeta?.let { studyPlanMeta ->
                                        return@flatMap studyPlanApi
                                                .finishSubtask(FinishSubtaskRequestModel
                                                        .wrapRequestModel(it,
                                                                studyPlanMeta),
                                                        studyPlanMeta.subtaskId)
                                    }

                                    Single.error<PostResultResponseModel>(IllegalStateException("Unknown studyplan meta $it"))
                                } else {
                                    Single.error<PostResultResponseModel>(IllegalStateException("Upload failed"))
                                }
                            }
                }
                // These entries only upload results; they skip the performance and subtask steps.
                ModularExerciseEntryType.FEED,
                ModularExerciseEntryType.PERSONAL,
                ModularExerciseEntryType.READING -> {
                    when (it.exerciseType) {
                        ModularExerciseType.VOCAB -> {
                            modularExerciseApi
                                    .postWordBlockResult(
                                          PostWordBlockResultRequestModel(it.resourceType,
                                                it.resourceId ?: "",
                                                wordResult))
                        }
                        ModularExerciseType.VOCAB_REVIEW -> {
                            modularExerciseApi.postReviewBlockResult(PostReviewBlockResultRequestModel(wordResult))
                        }
                        else -> {
                            Single.error<PostResultResponseModel>(IllegalStateException("UNKNOWN exercise type $it"))
                        }
                    }
                }
            }
                    .filter { it.success }
                    // emits the exercise meta, not the response
                    .map { _ -> it }
                    .switchIfEmpty(Single.error(IllegalStateException("Upload unsuccessful")))
        } ?: Single.error(IllegalStateException("Meta is null!"))
    }

    /**
     * Get performance type from exercise type, used on studyplan
     */
    private fun performanceTypeOf(type: ModularExerciseType): PerformanceType {
        // VOCAB and any other unlisted type map to UNKNOWN; submitWordResults calls this only for
        // study-plan entries.
        return when (type) {
            ModularExerciseType.BRIEF -> PerformanceType.WORDS_WARMUP_COUNT
            ModularExerciseType.CONSOLIDATE -> PerformanceType.WORDS_PLAYED_COUNT
            ModularExerciseType.VOCAB_REVIEW -> PerformanceType.WORDS_PLAYED_COUNT
            else -> PerformanceType.UNKNOWN
        }
    }

    /**
     * Start a new session tracker for the given resource
     *
     * @param[resId] resource id of the session
     */
    fun startSession(resId: String, sessionType: SessionType) {
        // The previous tracker is dropped without endSessionOnce being called on it.
        clearSessionTracker()
        sessionTracker = ModularSessionTracker(resId, sessionType)
    }

    /**
     * Pause the tracking session from session tracker
     */
    fun pauseSession() {
        sessionTracker?.startSession()
    }

    /**
     * Reset the tracking session from session tracker
     */
    fun resetSession() {
        sessionTracker?.resetSession()
    }

    /**
     * Resume the tracking session from session tracker
     */
    fun resumeSession() {
        sessionTracker?.stopSession()
    }

    /**
     * play progress for current session
     *
     * @param[time] time to submit
     */
    fun updatePlayProgress(playType: ModularPlayType, time: Long) {
        // The play type and time go straight to the tracker; nothing is recorded if startSession
        // has not run.
        sessionTracker?.recordPlayback(playType, time)
    }

    /**
     * finish session if it is available
     */
    fun finishSession() {
        // Nothing happens without a tracker, including after startExercise or attachExercise
        // cleared it.
        sessionTracker?.endSessionOnce()
    }

    /**
     * Build the session meta for the current exercise and hand it to the studytime plugin
     */
    fun sendSessionMeta(baseActivity: BaseActivity) {
        // When exerciseMeta is null this block is skipped, and the dialog below falls back to any
        // sessionMeta kept from before.
        exerciseMeta?.let {
            // Study-plan entries use the task id as the session id, falling back to "0" for
            // new-word types and to Long.MAX_VALUE for review. Reading entries use the resourceId,
            // or an empty string if it is missing. FEED and PERSONAL reviews always use the
            // Long.MAX_VALUE string.
            val (currentId, sessionType) = when (it.exerciseType) {
                ModularExerciseType.VOCAB,
                ModularExerciseType.CONSOLIDATE,
                ModularExerciseType.BRIEF -> {
                    when (it.entryType) {
                        ModularExerciseEntryType.STUDY_PLAN ->
                            (it.studyPlanMeta?.taskId?.toString() ?: "0") to SessionType(Module.STUDY_PLAN,
                                    if (it.exerciseType == ModularExerciseType.BRIEF) Type.STUDY_PLAN_WARMUP_WORD
                                    else Type.STUDY_PLAN_NEW_WORD)
                        else -> it.resourceId.orEmpty() to SessionType(Module.READING,
                                Type.READING_STAY_EXPLANATION_NEW_WORD)
                    }
                }
                ModularExerciseType.VOCAB_REVIEW -> {
                    when (it.entryType) {
                        ModularExerciseEntryType.READING ->
                            it.resourceId.orEmpty() to SessionType(Module.READING,
                                    Type.READING_STAY_EXPLANATION_REVIEW_WORD)
                        ModularExerciseEntryType.FEED ->
                            Long.MAX_VALUE.toString() to SessionType(Module.REVIEW,
                                    Type.REVIEW_MODULE_STAY_WORD)
                        ModularExerciseEntryType.PERSONAL ->
                            Long.MAX_VALUE.toString() to SessionType(Module.VOCABULARY,
                                    Type.VOCABULARY_STAY_REVIEW_WORD)
                        ModularExerciseEntryType.STUDY_PLAN ->
                            (it.studyPlanMeta?.taskId?.toString() ?:
                                    Long.MAX_VALUE.toString()) to SessionType(Module.STUDY_PLAN,
                                            Type.REVIEW_MODULE_STAY_WORD)
                    }
                }
            }

            val meta = SessionMeta(currentId, sessionType)

            // Any session the plugin holds for this meta is discarded before the new meta is
            // stored.
            PluginRegistry2.getStudyTimePlugin().discardSession(meta)

            sessionMeta = meta
        }

        // The dialog is shown only if some meta has been built, either just now or in an earlier
        // call.
        sessionMeta?.let { PluginRegistry2.getStudyTimePlugin().showSessionDialog(baseActivity, it) }
    }
}
