/*
 * Loads the vocabulary list for one content resource and publishes the result through viewState.
 * The official word list from ReviewBlockApi and the user's own picks from the local
 * UserPickWordDB are fetched in parallel and merged, and duplicates are dropped. The merged words
 * are then sent for status lookup in batches of 20, one batch at a time. Only words whose status
 * is UNSTUDIED, STUDIED or FULL_ACQUIRED are kept, and the survivors are emitted as one list.
 * Subscriptions are tagged "VocabPickVM" in DisposeBag.shared, and onCleared releases them by that
 * tag.
 */
package com.liulishuo.vira.exercises.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.liulishuo.logging.Logger
import com.liulishuo.model.exercises.ContentResourceType
import com.liulishuo.model.exercises.WordStatusType
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.helper.RetrofitErrorHelper
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.ui.extension.DisposeBag
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.vira.exercises.review.ReviewBlockApi
import com.liulishuo.vira.exercises.db.UserPickWordDB
import com.liulishuo.vira.exercises.model.FilteredWordsItem
import com.liulishuo.vira.exercises.model.RetryEvent
import com.liulishuo.vira.exercises.model.SkippedEvent
import com.liulishuo.vira.exercises.model.VocabItem
import com.liulishuo.vira.exercises.model.WrappedPickWord
import com.liulishuo.vira.exercises.model.WrappedWordStatusModel
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class VocabPickVM(app: Application) : AndroidViewModel(app) {
    /**
     * Set to RetryEvent when a load starts, then to FilteredWordsItem on success or SkippedEvent
     * on failure.
     */
    val viewState = MutableLiveData<VocabItem>()

    private val dao by lazy {
        val context = getApplication<Application>()
        UserPickWordDB.getDatabase(context).getUserPickDao()
    }
    private val modularExerciseApi by lazy {
        ApiClientFactory.createDefault().createService(ReviewBlockApi::class.java, ExecutionType.RxJava2)
    }

    /**
     * Any failure in either source or in any status batch ends the whole chain in onError, so
     * partial results are never published.
     */
    fun loadWords(resourceId: String, resourceType: ContentResourceType) {
        viewState.value = RetryEvent.INSTANCE
        Single.zip(

                modularExerciseApi
                        .getWordBlock(resourceType.value, resourceId)
                        .map { it.words },
                Single
                        .fromCallable {
                            dao
                                    .getWordsByResourceAndUser(resourceId, UserHelper.userId)
                        }
                        .subscribeOn(DefaultRxSchedulers.getIoScheduler()),

                BiFunction { officialWords: List<String>, selfPickWords: List<String> ->
                    val res = arrayListOf<WrappedPickWord>()
                    // Official words are added before self-picked ones, so on a duplicate the
                    // official entry survives with isOfficial true.
                    res.addAll(officialWords.map { WrappedPickWord(it, true) })
                    res.addAll(selfPickWords.map { WrappedPickWord(it, false) })
                    val dedup = hashSetOf<String>()
                    val resDedup = arrayListOf<WrappedPickWord>()
                    // Keeps the first occurrence of each word. For example, official [a, b] plus
                    // picks [b, c] gives a(official), b(official), c(self).
                    res.forEach { if (dedup.add(it.word)) resDedup.add(it) }
                    resDedup
                }

        )
                .toObservable()
                .flatMapIterable { it }
                .buffer(20)
                // one status request in flight at a time
                .flatMap({
                    Logger.e("VocabPickVM", "Group Next -> $it")
                    // Batches come from buffer(20), so 45 merged words become requests of 20, 20
                    // and 5.
                    loadWordStatuses(it)
                }, 1)
                .flatMapIterable { it }
                .filter {
                    // Statuses outside these three cases drop the word from the final list.
                    when (it.wordStatus.status) {
                        WordStatusType.UNSTUDIED,
                        WordStatusType.STUDIED,
                        WordStatusType.FULL_ACQUIRED -> true
                        else -> false
                    }
                }
                .map { WrappedPickWord(it.wordStatus.word, it.isOfficial) }
                .toList()
                .observeOn(DefaultRxSchedulers.getTraceScheduler())
                .subscribeWith(object : SingleDummyObserver<List<WrappedPickWord>>() {
                    override fun onSuccess(t: List<WrappedPickWord>) {
                        super.onSuccess(t)
                        Logger.e("VocabPickVM", "Filtered results -> $t")
                        // The list may be empty if no word passes the status filter.
                        viewState.value = FilteredWordsItem(t)
                    }

                    // The toast shows the error text from the REST error model, and viewState
                    // moves on to SkippedEvent so the screen can continue.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        ToastHelper.showText(ContextHolder.getContext(),
                                RetrofitErrorHelper.toRestErrorModel(e).error)
                        viewState.value = SkippedEvent.INSTANCE
                    }
                })
                .apply { DisposeBag.shared.add(this, "VocabPickVM") }
    }

    /**
     * Each returned status is matched back to its batch entry by word text to recover isOfficial.
     * A word the response returns but the batch lacks gets false.
     */
    private fun loadWordStatuses(res: List<WrappedPickWord>): Observable<List<WrappedWordStatusModel>> {
        val words = res.map { it.word }
        return modularExerciseApi.getWordsStatus(words)
                .map {
                    it.map {
                        val relate = res.firstOrNull { res -> res.word == it.word }
                        WrappedWordStatusModel(it, relate?.isOfficial ?: false)
                    }
                }.toObservable()
    }

    /**
     * Clears the subscriptions registered under this view model's tag so a pending load stops
     * updating viewState.
     */
    override fun onCleared() {
        super.onCleared()
        DisposeBag.shared.clear("VocabPickVM")
    }

    companion object
}
