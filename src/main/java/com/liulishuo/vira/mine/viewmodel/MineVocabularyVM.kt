/*
 * Fetches the user's played-words summary from PlayedWordsApi and publishes the studied and fully
 * acquired counts through the summary LiveData. loadSummary maps the response with SummaryMapper
 * and switches to the trace scheduler before writing the LiveData. It then logs either the counts
 * or the error. The subscription is registered in the shared DisposeBag under TAG, and onCleared
 * clears that key, so a request still running when the view model is cleared gets disposed.
 */
package com.liulishuo.vira.mine.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.liulishuo.logging.Logger
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.extension.DisposeBag
import com.liulishuo.vira.mine.api.PlayedWordsApi
import com.liulishuo.vira.mine.model.PlayedWordsCounts
import com.liulishuo.vira.mine.model.PlayedWordsSummaryModel
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class MineVocabularyVM(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "MineVocabularyVM"
    }

    val summary = MutableLiveData<PlayedWordsCounts>()


    private var userId: String? = UserHelper.userId
    @Suppress("HasPlatformType")
    private val vocabApi =
            ApiClientFactory.createDefault().createService(PlayedWordsApi::class.java, ExecutionType.RxJava2)

    var autoRefresh: Boolean = true

    fun loadSummary() {
        vocabApi.getPlayedWordsSummary()
                .map(SummaryMapper)
                .observeOn(DefaultRxSchedulers.getTraceScheduler())
                .subscribe({ counts ->
                    summary.value = PlayedWordsCounts(counts.studiedCount, counts.fullAcquiredCount)
                    Logger.logInfo(TAG, "studiedCount:${counts.studiedCount} fullAcquiredCount:${counts.fullAcquiredCount}")
                }, SummaryErrorHandler)
                .apply { DisposeBag.shared.add(this, TAG) }

    }

    override fun onCleared() {
        super.onCleared()

        DisposeBag.shared.clear(TAG)
    }

    private object SummaryErrorHandler : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            // Errors are only logged: summary keeps its previous value and nothing is retried.
            Logger.logException(TAG, error, "get fetchExerciseCount from db failed")
        }
    }

    private object SummaryMapper : Function<PlayedWordsSummaryModel, PlayedWordsCounts> {
        /**
         * Delegates to toSummary, which copies the studied and fully acquired counts into a
         * PlayedWordsCounts.
         */
        override fun apply(t: PlayedWordsSummaryModel): PlayedWordsCounts = toSummary(t)

        fun toSummary(model: PlayedWordsSummaryModel): PlayedWordsCounts {
            return PlayedWordsCounts(model.studiedCount, model.fullAcquiredCount)
        }
    }
}
