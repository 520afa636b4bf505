/*
 * Runs a vocabulary drill over a queue of words copied from the shared list held by
 * VocabExercisesLoadingVM, showing one word at a time in a fragment and moving words the learner
 * misses further back in the queue. Each response goes through handleInteraction, which either
 * completes the head word into wordResult or reinserts it a few places back, then refreshes the
 * progress display. When the queue empties, the results are submitted and ResultSubscriber picks a
 * result page from the response, posts a completion event and closes the screen. Launcher passes
 * the exercise meta as an extra that initData reads before initView checks it, and finish clears
 * the shared word list.
 */
package com.liulishuo.vira.exercises.ui.modular.vocab

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.center.algoue.AlgoUserEventService
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.event.FinishModularEvent
import com.liulishuo.model.event.FinishModularReviewEvent
import com.liulishuo.model.exercises.ContentResourceType
import com.liulishuo.model.exercises.ModularExerciseEntryType
import com.liulishuo.model.exercises.ModularExerciseMetaModel
import com.liulishuo.model.exercises.ModularExerciseType
import com.liulishuo.model.exercises.StudyPlanMeta
import com.liulishuo.model.exercises.VocabExerciseResultPage
import com.liulishuo.model.exercises.VocabModel
import com.liulishuo.model.exercises.VocabResultFromPage
import com.liulishuo.model.exercises.WordResultModel
import com.liulishuo.model.exercises.WordResultType
import com.liulishuo.model.userevent.ActionType
import com.liulishuo.model.userevent.AlgoUserEventModel
import com.liulishuo.model.userevent.PlayType
import com.liulishuo.model.userevent.PlayWordModel
import com.liulishuo.model.web.WordTrainingDoneModel
import com.liulishuo.net.config.LMConfig
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.dialog.PlanGuideDialog
import com.liulishuo.ui.dialog.PlanGuideInfo
import com.liulishuo.ui.dialog.PlanGuideType
import com.liulishuo.ui.dialog.StudyPlanGuideDot
import com.liulishuo.ui.extension.showSimpleViraAlert
import com.liulishuo.ui.observer.SingleModalObservable
import com.liulishuo.vira.exercises.R
import com.liulishuo.vira.exercises.modular.ModularExerciseManager
import com.liulishuo.vira.exercises.ui.base.BaseModularExerciseActivity
import com.liulishuo.vira.exercises.utils.SoundEffectUtils
import com.liulishuo.vira.exercises.utils.getModularExerciseUmsMap
import com.liulishuo.vira.exercises.viewmodel.VocabExercisesLoadingVM
import com.liulishuo.vira.flutter.center.FlutterRouter
import com.liulishuo.logging.Logger
import java.util.LinkedList

/**
 * 单词、词汇量训练
 */
class VocabExerciseActivity : BaseModularExerciseActivity() {

    /**
     * Responses to the current word. INITIAL only shows the head word without changing the queue,
     * NEXT completes it as UNKNOWN, and the other three decide between completing the word and
     * deferring it.
     */
    enum class VocabInteractionType {
        INITIAL,
        RECOGNIZED,
        UNRECOGNIZED,
        ACQUIRED,
        NEXT
    }

    /**
     * Exercise meta read from the "key.meta" extra. It selects the fragment type, the analytics
     * fields, the plan guide and the study-plan result parameters.
     */
    private var meta: ModularExerciseMetaModel? = null

    /**
     * Queue size at start, set once in setupCloseAndProgress. It stays fixed while words are
     * deferred, so it is the denominator of the progress text.
     */
    private var totalCount: Int = 0
    /**
     * Only cancelled in onDestroy in this class.
     */
    private val animatorSet = AnimatorSet()

    /**
     * Words still to be answered. The head is always the word on screen, so polling or reinserting
     * it changes which word shows next.
     */
    private val pendingWords = LinkedList<VocabModel>()
    /**
     * One entry per completed word, in completion order. Its size drives the progress bar, and its
     * contents are submitted and reported at the end.
     */
    private var wordResult = mutableListOf<WordResultModel>()
    /**
     * Copy of the UMS action context with page_name overridden. It is used only for the two
     * exit-dialog button events.
     */
    private val umsParams = linkedMapOf<String, String>()

    override fun getLayoutId(): Int = R.layout.activity_exercises_modular

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Read here because initView finishes the activity when this is null.
        meta = intent.getParcelableExtra("key.meta")
        pendingWords.apply {
            clear()
            // Cleared first so that re-running initData never duplicates words; the shared list
            // itself is emptied again in finish.
            addAll(VocabExercisesLoadingVM.getSharedVocabList())
        }
        ModularExerciseManager.sendSessionMeta(this)
    }

    override fun initView() {
        SoundEffectUtils.init(this)
        // Without words or meta there is nothing to drill, so the screen closes before any view or
        // analytics setup.
        if (pendingWords.size == 0 || meta == null) {
            finish()
            return
        }

        initUmsContext("modular_training", "word_training", meta?.getModularExerciseUmsMap() ?: linkedMapOf())
        // The UMS context must be initialised on the line above before it can be cloned.
        umsParams.putAll(cloneUmsActionContext())
        umsParams["page_name"] = "word_training_exit_dialog"

        setupCloseAndProgress()
        // Shows the first word; this must follow setupCloseAndProgress so totalCount is set before
        // any updateProgress call.
        handleInteraction(VocabInteractionType.INITIAL)
        showPlanGuide()
    }

    private fun setupCloseAndProgress() {
        findViewById<ImageView>(R.id.iv_modular_close).setOnClickListener {
            onBackPressed()
        }
        // Captured before any word is answered, for example 10 words gives "0/10" initially.
        totalCount = pendingWords.size
        findViewById<ProgressBar>(R.id.progress_modular).max = totalCount
        findViewById<TextView>(R.id.tv_modular_progress).text =
            getString(R.string.exercises_modular_progress, 0, totalCount)
    }

    /**
     * Instead of leaving directly, asks for confirmation. The positive button keeps the user in
     * the drill and the negative one performs the real back navigation.
     */
    override fun onBackPressed() {
        doUmsAction(
                "click_close",
                UmsKeyValue("last_word",
                        pendingWords.firstOrNull()?.word))
        // Study-plan entries use a different dialog title resource.
        val title =
                if (meta?.entryType == ModularExerciseEntryType.STUDY_PLAN)
                    R.string.exercises_modular_dialog_title_empty
                else
                    R.string.exercises_modular_dialog_title
        showSimpleViraAlert(
                title,
                R.string.exercises_modular_vocab_exit_dialog_title,
                R.string.exercises_modular_vocab_exit_dialog_pos,
                DialogInterface.OnClickListener { di, _ ->
                    AnalyticsTracker.trackEvent("click_continue", umsParams)
                    di.dismiss()
                },
                R.string.exercises_modular_vocab_exit_dialog_neg,
                DialogInterface.OnClickListener { _, _ ->
                    AnalyticsTracker.trackEvent("click_confirm_exit", umsParams)
                    // Calls the base back handling, bypassing this override so the dialog is not
                    // shown again.
                    super.onBackPressed()
                })
    }

    /**
     * Plays the correct-answer effect through SoundEffectUtils, which initView initialises and
     * onDestroy releases.
     */
    fun playSoundEffect() {
        SoundEffectUtils.playCorrect()
    }

    /**
     * Returns without updating progress when the queue is empty. Otherwise it applies the response
     * to the head word and refreshes progress, even if the word was only deferred.
     */
    fun handleInteraction(actionType: VocabInteractionType) {
        val word = pendingWords.firstOrNull() ?: return
        when (actionType) {
            VocabInteractionType.INITIAL ->
                goToFragment(R.id.container_modular, createFragment(word))

            VocabInteractionType.RECOGNIZED -> {
                // A word recognised on its first showing is completed at once as ACQUIRED.
                if (word.isFirstEncounter) {
                    word.isFirstEncounter = false
                    recordResult(WordResultType.ACQUIRED)
                } else {
                    // A word that was missed earlier must be recognised twice in a row to finish.
                    // For example, after one miss, the first recognition gives counter 1 and
                    // defers the word 5 places, and the second gives 2 and records REACQUIRED.
                    word.consecutiveKnownCounter++
                    if (word.consecutiveKnownCounter < 2) {
                        deferCurrentWord(5)
                    } else {
                        recordResult(WordResultType.REACQUIRED)
                    }
                }
                // Reported after the queue has changed; word still refers to the answered word.
                reportWordEvent(PlayWordModel(word.word, PlayType.ACQUIRED))
            }

            VocabInteractionType.UNRECOGNIZED -> {
                // A miss resets the streak, so the word again needs two consecutive recognitions,
                // and it returns sooner (2 places) than after a recognition (5 places).
                word.isFirstEncounter = false
                word.consecutiveKnownCounter = 0
                deferCurrentWord(2)
                reportWordEvent(PlayWordModel(word.word, PlayType.UNACQUIRED))
            }

            // Completes the word as FULL_ACQUIRED whether or not it was seen before.
            VocabInteractionType.ACQUIRED -> {
                word.isFirstEncounter = false
                recordResult(WordResultType.FULL_ACQUIRED)
                reportWordEvent(PlayWordModel(word.word, PlayType.FULL_ACQUIRED))
            }

            VocabInteractionType.NEXT -> next()
        }
        updateProgress()
    }

    /**
     * Builds one algorithm user event for a single word. Review exercises carry no resource id,
     * books attach it as chapterId, journals attach it as readingId, and any other resource type
     * sends only the word.
     */
    private fun reportWordEvent(model: PlayWordModel) {
        val event = when {
            meta?.exerciseType == ModularExerciseType.VOCAB_REVIEW -> AlgoUserEventModel(
                    ActionType.VOCAB_TEST.value,
                    playWords = listOf(model))
            meta?.resourceType == ContentResourceType.BOOK -> AlgoUserEventModel(
                    ActionType.VOCAB_TEST.value,
                    chapterId = meta?.resourceId,
                    playWords = listOf(model))
            meta?.resourceType == ContentResourceType.JOURNAL -> AlgoUserEventModel(
                    ActionType.VOCAB_TEST.value,
                    readingId = meta?.resourceId,
                    playWords = listOf(model))
            else -> AlgoUserEventModel(
                    ActionType.VOCAB_TEST.value,
                    playWords = listOf(model))
        }
        AlgoUserEventService.enqueue(this, event)
    }

    /**
     * Moves the head word back and shows the new head. If the deferred word was the only one left,
     * it is shown again.
     */
    private fun deferCurrentWord(index: Int) {
        reinsertWordAt(index)
        showNextWord()
    }

    /**
     * Completes the head word with the given type and shows the next word, or finishes the
     * training when none remain. A word whose text is null is removed without an entry.
     */
    private fun recordResult(type: WordResultType) {
        val word = pollCurrentWord()
        word?.word?.let {
            wordResult.add(WordResultModel(it, type))
            showNextWord()
        }
    }

    /**
     * Same as recordResult with UNKNOWN; it is used when the learner skips ahead.
     */
    private fun next() {
        val word = pollCurrentWord()
        word?.word?.let {
            wordResult.add(WordResultModel(it, WordResultType.UNKNOWN))
            showNextWord()
        }
    }

    private fun updateProgress() {
        // Progress counts completed words only; deferring a word leaves it unchanged.
        findViewById<ProgressBar>(R.id.progress_modular).progress = wordResult.size
        findViewById<TextView>(R.id.tv_modular_progress).text =
                getString(R.string.exercises_modular_progress, wordResult.size, totalCount)
    }

    /**
     * Moves the head so that index words come before it. Example: [A,B,C,D] with index 2 becomes
     * [B,C,A,D]. When the queue is not longer than index, the word goes to the end, e.g. [A,B]
     * with index 2 gives [B,A].
     */
    private fun reinsertWordAt(index: Int) {
        if (pendingWords.size <= index) {
            pollCurrentWord()?.also { pendingWords.addLast(it) }
        } else {
            // remove() runs before insertion, so the list has shrunk by one. Because index is less
            // than the old size, it is still a valid position.
            pendingWords.add(index, pendingWords.remove())
        }
    }

    /**
     * Removes and returns the head, or null when the queue is empty.
     */
    private fun pollCurrentWord() =
            if (pendingWords.size > 0) pendingWords.remove() else null

    /**
     * The drill ends here: an empty queue triggers submission instead of a new fragment.
     */
    private fun showNextWord() {
        pendingWords.firstOrNull()?.also {
            goToFragment(R.id.container_modular, createFragment(it))
        } ?: finishTraining()
    }

    private fun finishTraining() {
        // Logs the completed words and their result types as stringified lists.
        doUmsAction("special_training_finished", mapOf(
                "trained_count" to wordResult.size.toString(),
                "trained_vocabs" to wordResult.map { it.word }.toString(),
                "vocab_status" to wordResult.map { it.type.value }.toString()
        ))
        // The subscriber shows no dialog while submitting. It handles navigation on success and
        // retry on error, and the subscription is registered with addDisposable.
        ModularExerciseManager
                .submitWordResults(wordResult)
                .subscribeOn(DefaultRxSchedulers.getTraceScheduler())
                .subscribeWith(ResultSubscriber(this, false, true))
                .also { addDisposable(it) }
    }

    private fun createFragment(model: VocabModel): Fragment {
        return when (meta?.exerciseType) {
            // The brief fragment is told whether this is the last remaining word (queue size 1).
            ModularExerciseType.BRIEF ->
                VocabExerciseBriefFragment.newInstance(model, pendingWords.size == 1)
            else ->
                VocabExerciseFragment.newInstance(model)
        }
    }

    private fun showPlanGuide() {
        // Guides appear only for study-plan entries. Vocab and brief drills use the
        // intensive-words guide with dot style 1, and review uses the review guide with dot style
        // 3.
        if (meta?.entryType == ModularExerciseEntryType.STUDY_PLAN) {
            when (meta?.exerciseType) {
                ModularExerciseType.VOCAB,
                ModularExerciseType.BRIEF ->
                    showGuideDialog(PlanGuideType.INTENSIVE_WORDS_LEARN, meta?.studyPlanMeta, false)
                ModularExerciseType.VOCAB_REVIEW ->
                    showGuideDialog(PlanGuideType.REVIEW_WORDS, meta?.studyPlanMeta, true)
                else -> Unit
            }
        }
    }

    private fun showGuideDialog(type: PlanGuideType, meta: StudyPlanMeta?, dotStyle: Boolean) {
        // Shown only while the preference keyed by the guide type's name is false or absent.
        if (!SharedPrefs.getInstance().getBoolean(type.name, false)) {
            PlanGuideDialog(
                    PlanGuideInfo(type,
                            StudyPlanGuideDot(meta?.taskSetId,
                                    if (dotStyle) 3 else 1,
                                    meta?.subtaskId,
                                    meta?.subtaskType)
                    ),
                    this).show()
        }
    }

    inner class ResultSubscriber(
            context: Context,
            showDialog: Boolean,
            dismissOnError: Boolean
    ) : SingleModalObservable<ModularExerciseMetaModel>(context, showDialog, dismissOnError) {

        /**
         * Routes to a result screen by resultPage, then posts the completion event and closes the
         * drill. UNKNOWN only logs an error, so it still closes.
         */
        override fun onSuccess(t: ModularExerciseMetaModel) {
            super.onSuccess(t)
            when (t.resultPage) {
                VocabExerciseResultPage.WORD_RESULT ->
                    PluginRegistry2.getWebPlugin().launch(
                            this@VocabExerciseActivity,
                            LMConfig.WebPage.Quiz.getVocabUrl(
                                    if (t.exerciseType == ModularExerciseType.VOCAB)
                                        VocabResultFromPage.TRAINING
                                    else
                                        VocabResultFromPage.REVIEW,
                                    t.resourceId ?: ""),
                            null, 0, false, true)
                VocabExerciseResultPage.REVIEW_RESULT ->
                    PluginRegistry2.getWebPlugin().launch(
                            this@VocabExerciseActivity,
                            LMConfig.WebPage.Quiz.getVocabAltUrl(
                                    if (t.entryType == ModularExerciseEntryType.FEED)
                                        VocabResultFromPage.FEED
                                    else
                                        VocabResultFromPage.PERSONAL,
                                    t.resourceId ?: ""),
                            null, 0, false, true)
                // The remaining review count comes from ModularExerciseManager and defaults to 0
                // when its params are absent.
                VocabExerciseResultPage.REVIEW_INTRO -> VocabReviewIntroActivity.launch(
                        this@VocabExerciseActivity,
                        ModularExerciseManager.wordResultParams?.remainReviewCount ?: 0,
                        t.resourceId ?: "")
                VocabExerciseResultPage.STUDY_PLAN_RESULT -> {
                    val params = hashMapOf<String, Any>()
                    val gson = Gson()

                    // Converts the activity's study-plan meta into a map by serialising it to JSON
                    // and parsing it back as Map<String, Int>.
                    params["plan"] = gson.fromJson<Map<String, Int>>(
                            gson.toJson(meta?.studyPlanMeta),
                            object : TypeToken<Map<String, Int>>() {}.type
                    )
                    // Performance is the number of completed words.
                    params["performance"] = hashMapOf("value" to wordResult.size)
                    meta?.studyPlanMeta?.let {
                        if (it.subtaskType == 5) {
                            val words = wordResult.map { it.word }
                            // For subtask type 5, at most the first three completed words are
                            // sent; for example, 5 words send the first 3, and 2 words send both.
                            params["words"] = if (words.size >= 3) words.slice(0..2) else words
                        }
                    }
                    Logger.logInfo("vocab-exercise", "params: $params")
                    FlutterRouter.openUrl(this@VocabExerciseActivity,
                            "/plan/study/result",
                            params)
                }
                VocabExerciseResultPage.UNKNOWN ->
                    Logger.logError("vocab-exercise", "Can't jump to result! meta info -> $meta")
            }
            postTrainingEvent(t)
            finish()
        }

        /**
         * The dialog offers to retry by running finishTraining again, or to close the activity.
         */
        override fun onError(e: Throwable) {
            super.onError(e)
            PluginRegistry2.getExercisesPlugin().showExerciseDialog(
                    this@VocabExerciseActivity,
                    this@VocabExerciseActivity::finishTraining,
                    this@VocabExerciseActivity::finish)
        }
    }

    /**
     * Tells other handlers the training finished. Vocab and consolidate drills send the completed
     * words, review sends an event with no payload, and other types post nothing. The parameter
     * shadows the meta field.
     */
    private fun postTrainingEvent(meta: ModularExerciseMetaModel) {
        when (meta.exerciseType) {
            ModularExerciseType.VOCAB,
            ModularExerciseType.CONSOLIDATE ->
                HandlerRegistry.getDefaultChain().post(FinishModularEvent(
                        WordTrainingDoneModel(
                                emptyList(),
                                wordResult.map { it.word }
                        )))
            ModularExerciseType.VOCAB_REVIEW ->
                HandlerRegistry.getDefaultChain().post(FinishModularReviewEvent())
            else -> Unit
        }
    }

    override fun finish() {
        super.finish()
        // Emptied after finishing so the shared list no longer holds this drill's words.
        VocabExercisesLoadingVM.getSharedVocabList().clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        PluginRegistry2.getStudyTimePlugin().openSessionPage(this)
        SoundEffectUtils.release()
        animatorSet.cancel()
        // A non-empty queue means the user left before finishing, so the exit is logged with the
        // number of completed words and the word on screen.
        if (pendingWords.size > 0) {
            val word = pendingWords.firstOrNull()
            doUmsAction("in_progress_exit",
                UmsKeyValue("in_progress_count", wordResult.size.toString()),
                UmsKeyValue("last_word", word?.word)
            )
        }
    }

    companion object Launcher {
        fun launch(
            context: Context,
            meta: ModularExerciseMetaModel
        ) {
            // The meta extra uses the key that initData reads.
            context.startActivity(Intent(context, VocabExerciseActivity::class.java)
                .putExtra("key.meta", meta))
            // The fade transition can be applied only when the caller is an Activity.
            if (context is Activity) {
                context.overridePendingTransition(
                    R.anim.effect_fade_in,
                    R.anim.effect_fade_out
                )
            }
        }
    }
}
