/*
 * Wraps the vocabulary network calls and the launch of the word-test web page. The two
 * startWordTest overloads pass an activity's or a fragment's FragmentManager to
 * showWordTestFragment. That method reuses or adds a headless DummyFragment, which opens the page
 * through Router and hands matching activity results to the listener. For vocabulary size,
 * getVocabSize runs fetchLatestWordTest on the network scheduler and turns any error into Empty.
 * WordTestSizeLoader then either emits a zero model or requests the total size, and TotalSizeClamp
 * raises negative values to 0. Each call builds a fresh service from ApiClientFactory.
 */
package com.liulishuo.center.vocabulary

import android.content.Intent
import androidx.annotation.WorkerThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.liulishuo.center.R
import com.liulishuo.logging.Logger
import com.liulishuo.model.response.ModelResponse
import com.liulishuo.model.common.GetVocabSizeModel
import com.liulishuo.model.common.UserVocabularySizeModel
import com.liulishuo.model.common.WordTestResultModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ApiVersion
import com.liulishuo.net.api.ApiVersionAnnotation
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.config.LMConfig
import com.liulishuo.sdk.helper.JsonUtils
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.fragment.BaseFragment
import com.liulishuo.vira.utils.Router
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlinx.coroutines.Deferred
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.http.GET
import java.util.concurrent.Callable

/**
 * 本类用于 词汇 相关 接口的封装
 *
 */
object VocabularyHelper {
    class DummyFragment : Fragment() {
        /**
         * Holds only the most recent listener, because every startWordTest call replaces it. When
         * the fragment is reused, an earlier caller whose page is still open receives no result.
         */
        private var listener: WordTestListener? = null

        fun startWordTest(
            entryType: LMConfig.WebPage.Quiz.WordTestEntryType,
            wordTestListener: WordTestListener,
            pt: LMConfig.WebPage.Quiz.Pt
        ) {
            Logger.d("VocabularyHelper", "start word test for type: $pt")
            this.listener = wordTestListener
            // Navigating from this fragment rather than from the activity makes the result come
            // back to this fragment's onActivityResult under REQ_CODE_WEB.
            Router.navigateFragment(
                this,
                "/fweb/open_webview_url",
                hashMapOf(
                    "url" to LMConfig.WebPage.Quiz.getEntryUrl(pt, entryType),
                    "title" to ContextHolder.getString(R.string.center_word_test)
                ),
                REQ_CODE_WEB
            )
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // Results for any other request code are ignored, and with no listener set nothing is
            // delivered.
            if (requestCode == REQ_CODE_WEB) {
                listener?.onResult(resultCode, data)
            }
        }

        companion object {
            private const val REQ_CODE_WEB = 20328
        }
    }

    /**
     * Any failure in the fetch, such as an HTTP error, a missing body or a parse exception,
     * becomes Empty here, so subscribers never see an error from getLatestWordTestSingle.
     */
    private object ErrorToEmptyMapper : Function<Throwable, ModelResponse<WordTestResultModel>> {
        override fun apply(it: Throwable): ModelResponse<WordTestResultModel> =
            ModelResponse.Empty
    }

    /**
     * Lets Single.fromCallable defer the blocking fetch until subscription, so it runs on whatever
     * scheduler the Single subscribes on.
     */
    private object WordTestFetcher : Callable<ModelResponse<WordTestResultModel>> {
        override fun call(): ModelResponse<WordTestResultModel> {
            val helper = VocabularyHelper
            return helper.fetchLatestWordTest()
        }
    }

    @ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
    interface VocabSizeApi {
        @GET("user/vocabulary_size")
        fun getUserVocabularySize(): Single<UserVocabularySizeModel>

        @GET("vocab_graph/vocabulary/total_size")
        fun getTotalVocabSize(): Observable<GetVocabSizeModel>
    }

    data class RecommendedGoodsModel(val uid: String)

    interface WordTestListener {
        fun onResult(resultCode: Int, data: Intent?)
    }

    /**
     * 该 Fragment 只做 单词测试 中转。
     */
    private fun showWordTestFragment(
        fragmentManager: FragmentManager,
        wordTestEntryType: LMConfig.WebPage.Quiz.WordTestEntryType,
        wordTestListener: WordTestListener,
        wordTestPt: LMConfig.WebPage.Quiz.Pt
    ) {
        val tag = "vocabulary.dummy.fragment"
        // Looking the fragment up by tag lets repeated calls reuse one helper fragment instead of
        // adding another on each call.
        val fragment = fragmentManager.findFragmentByTag(tag) as? DummyFragment
            ?: DummyFragment().apply {
                fragmentManager.beginTransaction()
                    .add(this, tag)
                    .commitAllowingStateLoss()
                // Runs the add immediately so the fragment is attached before startWordTest
                // navigates from it. Without this, the commit would still be pending.
                fragmentManager.executePendingTransactions()
            }
        fragment.startWordTest(wordTestEntryType, wordTestListener, wordTestPt)
    }

    fun startWordTest(
        baseActivity: BaseActivity,
        entryType: LMConfig.WebPage.Quiz.WordTestEntryType,
        wordTestListener: WordTestListener,
        pt: LMConfig.WebPage.Quiz.Pt = LMConfig.WebPage.Quiz.Pt.ORIGINAL
    ) {
        showWordTestFragment(
            baseActivity.supportFragmentManager,
            entryType,
            wordTestListener,
            pt
        )
    }

    /**
     * Uses the child manager, so the helper fragment belongs to the calling fragment and its
     * results are routed through that fragment.
     */
    fun startWordTest(
        baseFragment: BaseFragment,
        entryType: LMConfig.WebPage.Quiz.WordTestEntryType,
        wordTestListener: WordTestListener,
        pt: LMConfig.WebPage.Quiz.Pt = LMConfig.WebPage.Quiz.Pt.ORIGINAL
    ) {
        showWordTestFragment(
            baseFragment.childFragmentManager,
            entryType,
            wordTestListener,
            pt
        )
    }

    private object WordTestSizeLoader :
        Function<ModelResponse<WordTestResultModel>, Observable<GetVocabSizeModel>> {
        override fun apply(t: ModelResponse<WordTestResultModel>): Observable<GetVocabSizeModel> =
            mapToVocabSize(t)

        private fun mapToVocabSize(optional: ModelResponse<WordTestResultModel>): Observable<GetVocabSizeModel> =
            if (optional == ModelResponse.Empty) {
                Observable.just(
                    GetVocabSizeModel(
                        false,
                        0
                    )
                )
            } else {
                // Errors from this request are not mapped and reach the subscriber of
                // getVocabSize.
                ApiClientFactory.createDefault()
                    .createService(
                        VocabSizeApi::class.java,
                        ExecutionType.RxJava2
                    )
                    .getTotalVocabSize().map(TotalSizeClamp)
            }
    }

    /**
     * 服务器 返回 负数 时 直接 取 0
     */
    private object TotalSizeClamp : Function<GetVocabSizeModel, GetVocabSizeModel> {
        override fun apply(t: GetVocabSizeModel): GetVocabSizeModel = clampVocabSize(t)

        private fun clampVocabSize(totalSize: GetVocabSizeModel): GetVocabSizeModel =
            if (totalSize.value < 0) {
                GetVocabSizeModel(true, 0)
            } else {
                GetVocabSizeModel(true, totalSize.value)
            }
    }

    /**
     * 获取单词测试/升级的结果
     */
    @WorkerThread
    private fun fetchLatestWordTest(): ModelResponse<WordTestResultModel> {
        val wordTestService =
            ApiClientFactory.createDefault()
                .createService(
                    WordTestApi::class.java,
                    ExecutionType.RxJava2
                )
        // execute() blocks the calling thread, which is why this method runs inside the Single on
        // the network scheduler.
        val response = wordTestService.getLatestWordTestCall().execute()
        if (response.isSuccessful) {
            // A successful response with no body throws, and the Single wrapper then turns that
            // into Empty.
            val body = response.body()?.string() ?: throw IllegalStateException("null return")
            // An empty body or a bare "{}" object is treated as having no test result, so it is
            // not parsed.
            return if (body.isEmpty() || body == "{}") {
                ModelResponse.Empty
            } else {
                ModelResponse.Success(
                    JsonUtils.getObject(
                        body,
                        WordTestResultModel::class.java
                    )
                )
            }
        } else {
            // A non-successful status throws here, and getLatestWordTestSingle maps that error to
            // Empty as well.
            throw HttpException(response)
        }
    }

    /**
     * 获取单词测试 的最后结果，出错时 返回 Empty
     */
    @WorkerThread
    fun getLatestWordTestSingle(): Single<ModelResponse<WordTestResultModel>> =
        Single.fromCallable(WordTestFetcher)
            .onErrorReturn(ErrorToEmptyMapper)
            .subscribeOn(DefaultRxSchedulers.getNetworkScheduler())

    /**
     * Uses the coroutine execution type and returns the parsed model directly. No empty-body check
     * and no error-to-Empty mapping are applied, unlike the Rx path.
     */
    fun getLatestWordTestDeferred(): Deferred<WordTestResultModel> {
        val wordTestService =
            ApiClientFactory.createDefault()
                .createService(
                    WordTestApi::class.java,
                    ExecutionType.Coroutines
                )
        return wordTestService.getLatestWordTest()
    }

    /**
     * 没有单词测试结果时 返回 0，否则 返回 词汇总量
     */
    fun getVocabSize(): Observable<GetVocabSizeModel> {
        // Because fetch errors already became Empty upstream, this chain can only fail through the
        // total-size request.
        return getLatestWordTestSingle()
            .flatMapObservable(WordTestSizeLoader)
    }

    fun getUserVocabularySize(): Single<UserVocabularySizeModel> {
        val vocabApi =
            ApiClientFactory.createDefault()
                .createService(
                    VocabSizeApi::class.java,
                    ExecutionType.RxJava2
                )
        // This is returned as is, with no clamping or error mapping.
        return vocabApi.getUserVocabularySize()
    }

    @ApiVersionAnnotation(version = ApiVersion.JUDT_V1)
    private interface WordTestApi {
        /**
         * Both methods hit the same path. The raw ResponseBody form lets fetchLatestWordTest check
         * for an empty result before parsing, while the Deferred form parses straight into the
         * model.
         */
        @GET("lexy/latest")
        fun getLatestWordTestCall(): Call<ResponseBody>

        @GET("lexy/latest")
        fun getLatestWordTest(): Deferred<WordTestResultModel>
    }
}
