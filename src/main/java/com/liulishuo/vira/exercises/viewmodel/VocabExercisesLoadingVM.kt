/*
 * Turns an exercise meta into a list of VocabModel objects and reports the outcome through
 * LiveData. loadExercise picks a word source, either the preset filteredWords or an API call
 * chosen by exercise type. It then runs one RxJava chain: the exercises plugin filters the words,
 * WordDataLoader fetches word details and sentences in parallel, and VocabModelMapper builds the
 * models. A non-empty result replaces the companion's sharedVocabList and posts VocabProgress, an
 * empty result posts CompletedState, and an error posts IdleState. The subscription is stored in
 * DisposeBag under a tag that onCleared clears.
 */
package com.liulishuo.vira.exercises.viewmodel

import android.content.Context
import android.content.DialogInterface
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.exercises.GetReviewBlockResponseModel
import com.liulishuo.model.exercises.GetWarmupWordsResponseModel
import com.liulishuo.model.exercises.GetWordBlockResponseModel
import com.liulishuo.model.exercises.ModularExerciseEntryType
import com.liulishuo.model.exercises.ModularExerciseMetaModel
import com.liulishuo.model.exercises.ModularExerciseType
import com.liulishuo.model.exercises.VocabModel
import com.liulishuo.model.exercises.WarmupWordModel
import com.liulishuo.model.word.sentence.SentenceModel
import com.liulishuo.model.word.sentence.SentencesMaterialModel
import com.liulishuo.model.word.sentence.SentencesRandomlyModel
import com.liulishuo.model.word.universal.GetWordUniversalResponseModel
import com.liulishuo.model.word.universal.WordDetailModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.DisposeBag
import com.liulishuo.ui.extension.showSimpleViraAlert
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.vira.exercises.ExerciseResources
import com.liulishuo.vira.exercises.model.CompletedState
import com.liulishuo.vira.exercises.model.ExerciseEvent
import com.liulishuo.vira.exercises.model.IdleState
import com.liulishuo.vira.exercises.model.VocabProgress
import com.liulishuo.vira.exercises.review.ReviewBlockApi
import com.liulishuo.vira.exercises.ui.modular.vocab.VocabExerciseActivity
import com.liulishuo.vira.provider.ProviderLocator
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import java.lang.ref.WeakReference

internal class VocabExercisesLoadingVM : ViewModel(), ExerciseViewModelContract {

    /**
     * Extracts the word list from a word-block response; used for VOCAB and CONSOLIDATE.
     */
    object WordBlockWordsMapper : Function<GetWordBlockResponseModel, List<String>> {

        override fun apply(t: GetWordBlockResponseModel): List<String> {
            return t.words
        }

    }

    /**
     * Used for VOCAB_REVIEW when the entry type is not STUDY_PLAN.
     */
    object ReviewWordsMapper : Function<GetReviewBlockResponseModel, List<String>> {

        override fun apply(t: GetReviewBlockResponseModel): List<String> {
            return t.words
        }

    }

    /**
     * Used for VOCAB_REVIEW entered from STUDY_PLAN; reads the same field as ReviewWordsMapper.
     */
    object StudyPlanWordsMapper : Function<GetReviewBlockResponseModel, List<String>> {

        override fun apply(t: GetReviewBlockResponseModel): List<String> {
            return t.words
        }

    }

    /**
     * Has a side effect: it appends every response item to the caller's list, which
     * VocabModelMapper later reads for explanations, so it must run earlier in the chain than that
     * mapper.
     */
    class WarmupWordsMapper(private val words: MutableList<WarmupWordModel>) :
        Function<GetWarmupWordsResponseModel, List<String>> {

        override fun apply(t: GetWarmupWordsResponseModel): List<String> {
            words.addAll(t.items)
            // Items whose getWord() is null are dropped from the returned words, but they were
            // still added to words above.
            return t.items.mapNotNull {
                it.getWord()
            }
        }

    }

    /**
     * Returns a Single, so it is used with flatMap; the plugin decides which words remain for this
     * meta.
     */
    class FilterWordsMapper(private val meta: ModularExerciseMetaModel) : Function<List<String>, Single<List<String>>> {

        override fun apply(t: List<String>) =
            PluginRegistry2.getExercisesPlugin().filterExerciseWords(meta, t)
    }

    class WordDataLoader(private val meta: ModularExerciseMetaModel) : Function<List<String>, Single<Map<String, Pair<WordDetailModel, SentenceModel?>>>> {

        override fun apply(wordsToDo: List<String>): Single<Map<String, Pair<WordDetailModel, SentenceModel?>>> {
            // Details and sentences are requested independently and joined by zip, so if either
            // Single fails the whole load fails and reaches onError.
            val wordDetailsSingle = PluginRegistry2.getWordPlugin()
                .fetchUniversalWord(wordsToDo)
                .map(WordDetailModelMapper)


            // BRIEF requests no sentences, so every pair built below carries a null sentence for
            // that type.
            val sentenceModelsSingle: Single<Map<String, SentenceModel>> = when (meta.exerciseType) {
                ModularExerciseType.VOCAB_REVIEW ->
                    ProviderLocator.word.getSentencesRandomly(wordsToDo).map(SentencesMapper)
                ModularExerciseType.VOCAB, ModularExerciseType.CONSOLIDATE ->
                    ProviderLocator.word.getSentencesMaterial(
                        wordsToDo,
                        meta.resourceType.value,
                        meta.resourceId ?: ""
                    ).map(SentencesMaterialMapper)
                ModularExerciseType.BRIEF ->
                    Single.just(mapOf<String, SentenceModel>())
            }
            return Single.zip(
                wordDetailsSingle, sentenceModelsSingle,
                BiFunction<Map<String, WordDetailModel>, Map<String, SentenceModel>, Map<String, Pair<WordDetailModel, SentenceModel?>>> { wordDetailsMap, sentenceModelsMap ->
                    // keeps the order of wordsToDo and skips words without details
                    wordsToDo.mapNotNull { key ->
                        wordDetailsMap[key]?.let {
                            Pair(it, sentenceModelsMap[key])
                        }?.let { value ->
                            Pair(key, value)
                        }
                    }.toMap()
                }
            )
        }

        object SentencesMaterialMapper : Function<SentencesMaterialModel, Map<String, SentenceModel>> {
            override fun apply(t: SentencesMaterialModel): Map<String, SentenceModel> {
                return t.sentences
            }

        }

        object WordDetailModelMapper : Function<GetWordUniversalResponseModel, Map<String, WordDetailModel>> {

            override fun apply(t: GetWordUniversalResponseModel): Map<String, WordDetailModel> {
                return t.detail
            }
        }

        object SentencesMapper : Function<SentencesRandomlyModel, Map<String, SentenceModel>> {

            override fun apply(t: SentencesRandomlyModel): Map<String, SentenceModel> {
                return t.sentences
            }
        }


    }

    /**
     * Converts the ordered map into VocabModel objects in the same order, taking explanations from
     * the warm-up word with the same text when there is one.
     */
    class VocabModelMapper(private val words: List<WarmupWordModel>) : Function<Map<String, Pair<WordDetailModel, SentenceModel?>>, List<VocabModel>> {

        override fun apply(orderedWordDetailMap: Map<String, Pair<WordDetailModel, SentenceModel?>>): List<VocabModel> {
            val result = mutableListOf<VocabModel>()
            // If two warm-up items share a word, associateBy keeps the last one.
            val wordMap = words.associateBy {
                it.getWord()
            }
            orderedWordDetailMap.forEach { (key, value) ->
                val term = value.first.keyword ?: key
                val list = wordMap[key]
                result.add(
                    VocabModel(
                        word = key,
                        keyword = term,
                        wordDetail = value.first,
                        sentence = value.second,
                        explanations = list?.getExplanations() ?: listOf()
                    )
                )
            }
            return result
        }

    }

    companion object {

        /**
         * Lives in the companion, so it is shared by every instance and is not emptied by
         * onCleared; it is only replaced on a non-empty result, so an empty or failed load leaves
         * the previous list in place.
         */
        private val sharedVocabList = ArrayList<VocabModel>()

        /**
         * Returns the list itself, not a copy, so callers see later clear and addAll calls.
         */
        fun getSharedVocabList(): ArrayList<VocabModel> {
            return sharedVocabList
        }
    }

    private val exerciseService: ReviewBlockApi = ApiClientFactory.createDefault().createService(ReviewBlockApi::class.java, ExecutionType.RxJava2)

    private val stateLiveData = MutableLiveData<ExerciseEvent>()

    /**
     * Read once at the start of loadExercise, so setFilteredWords must be called before it to take
     * effect; null and an empty list both mean the words are fetched from the API.
     */
    private var filteredWords: List<String>? = null

    fun setFilteredWords(words: List<String>?) {
        this.filteredWords = words
    }

    override fun getExerciseLiveData(): MutableLiveData<ExerciseEvent> {
        return stateLiveData
    }

    override fun loadExercise(meta: ModularExerciseMetaModel) {

        // Filled only by WarmupWordsMapper on the BRIEF path and read by VocabModelMapper later in
        // the same chain; with preset words or any other type it stays empty, so explanations are
        // empty lists.
        val warmupWordsList = mutableListOf<WarmupWordModel>()

        // preset words are used as they are, otherwise the word list is fetched for the exercise type
        val wordsSingles = filteredWords?.takeIf {
            it.isNotEmpty()
        }?.let {
            Single.just(it)
        } ?: when (meta.exerciseType) {
            ModularExerciseType.VOCAB,
            ModularExerciseType.CONSOLIDATE ->
                exerciseService.getWordBlock(meta.resourceType.value, meta.resourceId ?: "").map(WordBlockWordsMapper)
            ModularExerciseType.VOCAB_REVIEW -> {
                when (meta.entryType) {
                    // Study plan entries pass 25 to getReviewBlockRx2; every other entry type
                    // passes null.
                    ModularExerciseEntryType.STUDY_PLAN -> exerciseService.getReviewBlockRx2(25).map(StudyPlanWordsMapper)
                    else -> exerciseService.getReviewBlockRx2(null).map(ReviewWordsMapper)
                }
            }
            ModularExerciseType.BRIEF ->
                exerciseService.getWarmupWords(
                    meta.resourceType.value,
                    meta.resourceId ?: ""
                ).map(
                    WarmupWordsMapper(
                        warmupWordsList
                    )
                )
        }

        // Order matters: filtering runs on the raw word list before details are loaded, and the
        // mapping to VocabModel runs last, so only filtered words that have details reach the
        // result.
        val disposable = wordsSingles.flatMap(FilterWordsMapper(meta))
            .flatMap(WordDataLoader(meta))
            .map(VocabModelMapper(warmupWordsList))
            .observeOn(DefaultRxSchedulers.getTraceScheduler())
            .subscribeWith(object : SingleDummyObserver<List<VocabModel>>() {

                override fun onSuccess(t: List<VocabModel>) {
                    super.onSuccess(t)
                    if (t.isNotEmpty()) {
                        sharedVocabList.clear()
                        sharedVocabList.addAll(t)
                        stateLiveData.value = VocabProgress(100, VocabNext.WORDS_TODO)
                    } else {
                        // An empty list, whether no words came back, all were filtered out or none
                        // had details, is reported as completion rather than failure.
                        stateLiveData.value = CompletedState.INSTANCE
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Any failure in the chain, from the word request to the model mapping, ends
                    // here and falls back to IdleState.
                    stateLiveData.value = IdleState.INSTANCE
                }
            })
        // Tagged so that onCleared can remove the subscription by the same name.
        DisposeBag.shared.add(disposable, "VOCAB_VM")
    }

    override fun onCleared() {
        super.onCleared()
        // Clears the tag under which loadExercise stored its subscription.
        DisposeBag.shared.clear("VOCAB_VM")
    }

    /**
     * Launches VocabExerciseActivity only while the context is still referenced; otherwise it does
     * nothing.
     */
    override fun bindContext(weakContext: WeakReference<Context>, meta: ModularExerciseMetaModel) {
        weakContext.get()?.let {
            VocabExerciseActivity.launch(it, meta)
        }
    }

    /**
     * Shows a dialog whose positive button finishes the given activity and whose negative button
     * only dismisses the dialog.
     */
    override fun attachActivity(baseActivity: BaseActivity) {
        baseActivity.showSimpleViraAlert(
            ExerciseResources.StringRes.exercises_modular_dialog_title,
            ExerciseResources.StringRes.exercises_modular_loading_exit_dialog_title,
            ExerciseResources.StringRes.exercises_modular_loading_exit_dialog_pos,
            ExitClickListener(baseActivity),
            ExerciseResources.StringRes.exercises_modular_loading_exit_dialog_neg,
            DismissClickListener
        )
    }

    /**
     * Holds the activity strongly for as long as the dialog keeps this listener.
     */
    class ExitClickListener(private val activity: BaseActivity) : DialogInterface.OnClickListener {

        override fun onClick(di: DialogInterface, which: Int) {
            activity.finish()
        }

    }

    /**
     * A stateless object, so one instance serves every dialog.
     */
    object DismissClickListener : DialogInterface.OnClickListener {

        override fun onClick(di: DialogInterface, which: Int) {
            di.dismiss()
        }

    }
}
