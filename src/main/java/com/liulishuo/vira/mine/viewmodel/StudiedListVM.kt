/*
 * Loads paged lists of played words of a given type and publishes them through LiveData, with each
 * word's translation and mastery level. loadWordsByType zips a header entity with the first page
 * and emits a ReviewWordList whose first element is that header. loadMoreWords fetches a later
 * page by cursor and emits a LearningWordList with no header. Both go through fetchWordsPage,
 * which rewrites the shared queryParams map, records the next cursor, turns empty pages into an
 * empty list and joins each word with its translation. Subscriptions are kept in the shared
 * DisposeBag under TAG and cleared in onCleared.
 */
package com.liulishuo.vira.mine.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.logging.Logger
import com.liulishuo.model.exercises.GetReviewBlockProgressResponseModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.extension.DisposeBag
import com.liulishuo.ui.observer.DefaultObserver
import com.liulishuo.vira.mine.api.PlayedWordsApi
import com.liulishuo.vira.mine.model.MasteryLevelModel
import com.liulishuo.vira.mine.model.PlayedWordType
import com.liulishuo.vira.mine.model.PlayedWordsModel
import com.liulishuo.vira.mine.model.WordMasteryLevelModel
import com.liulishuo.vira.mine.wordheader.LearningWordList
import com.liulishuo.vira.mine.wordheader.ReviewWordList
import com.liulishuo.vira.mine.wordheader.StudiedWordEntity
import com.liulishuo.vira.mine.wordheader.WordHeader
import com.liulishuo.vira.mine.wordheader.WordHeaderEntity
import com.liulishuo.vira.mine.wordheader.WordSection
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

class StudiedListVM(application: Application) : AndroidViewModel(application) {

    companion object {

        private const val TAG = "StudiedListVM"

    }

    val items = MutableLiveData<WordSection>()
    val nextCursor = MutableLiveData<Long>()
    val firstPageLoaded = MutableLiveData<Boolean>()
    val moreLoaded = MutableLiveData<Boolean>()


    @Suppress("HasPlatformType")
    private val vocabApi =
            ApiClientFactory.createDefault().createService(PlayedWordsApi::class.java, ExecutionType.RxJava2)

    /**
     * Every request reuses this one map. Size 20 and direction -1 stay fixed, while fetchWordsPage
     * rewrites type and next on each call, so a cursor left from a later page has to be removed
     * before a first-page request.
     */
    private val queryParams = hashMapOf<String, Any>("size" to 20, "direction" to -1)

    fun loadWordsByType(type: Int) {
        queryParams["type"] = type

        // Only the studied list shows a real review-progress header
        Observable.zip(
                if (type == PlayedWordType.STUDIED.ordinal) {
                    (PluginRegistry2.getExercisesPlugin().getReviewBlockProgress().toObservable().map(HeaderMapper))
                } else {
                    // Non-studied types get a placeholder header with both counts at
                    // Int.MIN_VALUE, so zip still has an item to pair with the page and the
                    // combined list keeps a header at index 0.
                    Observable.just(WordHeaderEntity(Int.MIN_VALUE, Int.MIN_VALUE))
                },
                fetchWordsPage(-1, type),
                ListCombiner
        ).observeOn(DefaultRxSchedulers.getTraceScheduler())
                .subscribeWith(object : DefaultObserver<List<WordHeader>>() {
                    override fun onNext(t: List<WordHeader>) {
                        super.onNext(t)
                        items.value = ReviewWordList(t)
                        // Set on both success and error, so observers learn the first request
                        // finished either way; an error from either the header source or the page
                        // source fails the whole zip.
                        firstPageLoaded.value = true
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Logger.logException(TAG, e, "get studiedWords failed")
                        firstPageLoaded.value = true
                    }
                })
                .apply { DisposeBag.shared.add(this, TAG) }
    }

    fun loadMoreWords(cursor: Long, type: Int) {
        fetchWordsPage(cursor, type)
                .observeOn(DefaultRxSchedulers.getTraceScheduler())
                .subscribeWith(object : DefaultObserver<List<WordHeader>>() {
                    override fun onNext(t: List<WordHeader>) {
                        super.onNext(t)
                        // Later pages carry no header, so this list holds only word entities.
                        items.value = LearningWordList(t)
                        moreLoaded.value = true
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Logger.logException(TAG, e, "get studiedWords failed")
                        moreLoaded.value = true

                    }
                })
                .apply { DisposeBag.shared.add(this, TAG) }

    }

    // A cursor of -1 requests the first page, without a "next" parameter
    private fun fetchWordsPage(cursor: Long, type: Int): Observable<List<StudiedWordEntity>> {
        if (cursor != (-1).toLong()) {
            queryParams["next"] = cursor
        } else {
            queryParams.remove("next")
        }
        queryParams["type"] = type

        // An empty page is dropped by NonEmptyWordsFilter and then replaced by an empty list
        // through switchIfEmpty, so subscribers receive a value rather than a bare completion.
        return  vocabApi.getPlayedWords(queryParams)
                .map {
                    // This runs before observeOn, on whatever thread the API emits on, hence
                    // postValue. It also runs before the empty-page filter, so the cursor is
                    // updated even when the page has no words.
                    nextCursor.postValue(it.next)
                    it
                }
                .filter(NonEmptyWordsFilter)
                .flatMap {playedWords ->
                    PluginRegistry2.getWordPlugin()
                            .fetchWordTranslations(playedWords.words)
                            .toObservable()
                            .map {
                                val wordInfosMap = it
                                // Words with no entry in the translation map are dropped and the
                                // rest keep the server's order. For example, words [a, b, c] with
                                // translations only for a and c give two entities.
                                playedWords.words.mapNotNull { word ->
                                    wordInfosMap[word]?.let {
                                        StudiedWordEntity(word, it, findMasteryLevel(playedWords.masteryLevels, word))
                                    }
                                }
                                }
                        }.switchIfEmpty(Observable.just(emptyList()))

    }

    private fun findMasteryLevel(list: List<WordMasteryLevelModel>, word: String): MasteryLevelModel? {
        // Linear search for each word that takes the first matching entry; a word missing from the
        // mastery list gets a null level.
        return list.firstOrNull { it.word == word }?.type
    }

    override fun onCleared() {
        super.onCleared()

        DisposeBag.shared.clear(TAG)
    }

    private object NonEmptyWordsFilter : Predicate<PlayedWordsModel> {
        override fun test(t: PlayedWordsModel): Boolean = hasWords(t)


        fun hasWords(playedWordsModel: PlayedWordsModel): Boolean {
            return playedWordsModel.words.isNotEmpty()
        }
    }

    private object HeaderMapper : Function<GetReviewBlockProgressResponseModel, WordHeaderEntity> {
        override fun apply(t: GetReviewBlockProgressResponseModel): WordHeaderEntity = toHeader(t)


        fun toHeader(model: GetReviewBlockProgressResponseModel): WordHeaderEntity {
            return WordHeaderEntity(model.totalCount, model.reviewedCount)
        }
    }

    private object ListCombiner : BiFunction<WordHeaderEntity, List<StudiedWordEntity>, List<WordHeader>> {
        override fun apply(t1: WordHeaderEntity, t2: List<StudiedWordEntity>): List<WordHeader> = combine(t1, t2)

        fun combine(header: WordHeaderEntity, words: List<StudiedWordEntity>): List<WordHeader> {
            return mutableListOf<WordHeader>().apply {
                // The header always goes first, ahead of all the words.
                add(header)
                addAll(words)
            }

        }
    }


}
