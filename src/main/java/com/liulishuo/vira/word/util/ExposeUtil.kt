/*
 * Counts how often words are shown to the user. Increments are buffered in a local table keyed by
 * user id and lowercased word, and merged with totals from the server. Increments, local deletes
 * and the bookkeeping after an upload all run on a single-thread executor, so these database
 * writes happen one at a time, in submission order. flush reads the cached rows and uploads them
 * in batches. After each successful batch it subtracts the uploaded amounts from the cache, so
 * increments made during the upload are kept. fetchExposedCount adds the server total to whatever
 * is still cached locally.
 */
package com.liulishuo.vira.word.util

import android.annotation.SuppressLint
import androidx.annotation.Keep
import androidx.annotation.Size
import androidx.annotation.WorkerThread
import com.liulishuo.logging.Logger
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ApiVersion
import com.liulishuo.net.api.ApiVersionAnnotation
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.util.ForegroundTracker
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.vira.word.db.WordDB
import com.liulishuo.vira.word.db.entity.Expose
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query
import java.util.concurrent.Executors

@SuppressLint("DefaultLocale")
object ExposeUtil {

    /**
     * Both increase methods check this flag; while it is false, increments are dropped rather than
     * queued.
     */
    private var visible = true

    private val api = ApiClientFactory.createDefault().createService(Api::class.java, ExecutionType.RxJava2)
    /**
     * With one thread, the read-modify-write in addExposedCount cannot interleave with another
     * increment or with the upload bookkeeping.
     */
    private val executor = Executors.newFixedThreadPool(1)
    private val dao = WordDB.getDatabase(ContextHolder.getContext()).getExposeDao()

    fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    /**
     * Returns false when the increment is dropped because of visibility or background state; true
     * only means the work was queued.
     */
    fun increaseCount(rawText: String, count: Int): Boolean {
        if (!visible || !ForegroundTracker.isInForeground()) {
            Logger.d("ExposeUtil", "increase failed, visible is $visible foreground is ${ForegroundTracker.isInForeground()}")
            return false
        }
        executor.submit(Runnable {
            addExposedCount(rawText, count)
        })
        return true
    }

    /**
     * The whole list is applied inside one executor task, in list order; a word that appears twice
     * in the list is added twice.
     */
    fun increaseCounts(items: List<Pair<String, Int>>): Boolean {
        if (!visible || !ForegroundTracker.isInForeground()) {
            Logger.d("ExposeUtil", "increase failed, visible is $visible foreground is ${ForegroundTracker.isInForeground()}")
            return false
        }
        executor.submit(Runnable {
            items.forEach {
                addExposedCount(it.first, it.second)
            }
        })
        return true
    }

    @WorkerThread
    private fun addExposedCount(word: String, count: Int) {
        val str = word.toLowerCase()
        Logger.d("ExposeUtil", "increase expose count [$count] for word [$str]")
        loadRecord(str).run {
            this.count = this.count + count
            dao.insert(this)
        }
    }

    @WorkerThread
    private fun loadRecord(word: String): Expose {
        val str = word.toLowerCase()
        return dao.find(UserHelper.userId, str)
                ?: Expose(UserHelper.userId!!, str, 0)
    }

    fun fetchExposedCount(rawText: String): Single<Int> {
        val lowerCaseWord = rawText.toLowerCase()
        // The map step runs loadRecord on the thread that delivers the response, not on the
        // executor. Example: server total 10 plus local cached 4 gives 14.
        return api.getExposedCount(lowerCaseWord).map { result ->
            result.count + loadRecord(lowerCaseWord).count
        }
    }

    fun clearExposedCount(word: String) {
        Logger.d("ExposeUtil", "clearWordExposedCount: $word")
        // The server reset is fire-and-forget, and the local delete below is queued independently
        // of it, so either one can finish first.
        api.resetExposedCount(Api.ResetUserWordExposedCountRequest(word.toLowerCase())).subscribe(object : SingleDummyObserver<Api.CommonResponse>() {
            override fun onSuccess(t: Api.CommonResponse) {
                super.onSuccess(t)
                Logger.d("ExposeUtil", "clearWordExposedCount: $word result: $t")
            }
        })
        executor.submit(Runnable {
            dao.delete(UserHelper.userId, word.toLowerCase())
        })
    }

    // Uploads the locally cached counts in batches of 30; uploaded counts are removed from the cache.
    fun flush() {
        Logger.d("ExposeUtil", "flush()")
        // The query runs on the executor. flatMapIterable followed by buffer(30) splits the rows
        // into lists of at most 30, so 65 rows become batches of 30, 30 and 5.
        Flowable.fromCallable { dao.findByUserId(UserHelper.userId) }
                .subscribeOn(Schedulers.from(executor))
                .flatMapIterable { it }
                .buffer(30)
                .map { it.map { record -> Api.WordExposedCount(record.word, record.count) } }
                .flatMapCompletable { uploadCounts(it) }
                .subscribe(object : CompletableObserver {
                    override fun onComplete() {
                        Logger.d("ExposeUtil", "flush complete")
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        Logger.logException("ExposeUtil", e, "flush error")
                    }
                })
    }

    private fun uploadCounts(list: List<Api.WordExposedCount>): Completable {
        if (AppInfo.isDebuggable()) {
            Logger.d("ExposeUtil", "upload data: $list")
        }
        // observeOn moves the cache bookkeeping onto the executor, so it is ordered with the
        // increments.
        return api.incrementExposedCount(Api.IncrUserWordExposedCountRequest(list))
                .observeOn(Schedulers.from(executor))
                .doOnSuccess { response ->
                    if (response.success) {
                        val userId = UserHelper.userId
                        // The cache is read again here rather than reusing the rows read at flush
                        // start, because counts may have grown since then.
                        val cached = dao.findByUserId(userId).associateBy { it.word }
                        val done = mutableListOf<String>()
                        list.forEach {
                            val record = cached[it.word]
                            // Example: uploaded 5 with 7 now cached keeps the row with 2; with 5
                            // cached, or no row at all, the word goes to done and is deleted.
                            if (record != null && record.count > it.count) {
                                record.count = record.count - it.count
                                dao.insert(record)
                            } else {
                                done.add(it.word)
                            }
                        }
                        dao.deleteWords(userId, done)
                        Logger.d("ExposeUtil", "flush success, remove from cache")
                    } else {
                        // An unsuccessful response becomes an error so it is logged below;
                        // onErrorComplete then swallows it and the rows stay for the next flush.
                        throw IllegalStateException("Check failed.")
                    }
                }
                .doOnError { exp ->
                    Logger.logException("ExposeUtil", exp, "flush failed!")
                }
                .ignoreElement()
                .onErrorComplete()
    }

    @ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
    interface Api {

        @GET("user_words/exposed_count")
        fun getExposedCount(@Query("word") word: String): Single<GetUserWordExposedCountResponse>

        @PUT("user_words/exposed_count")
        fun incrementExposedCount(@Body body: IncrUserWordExposedCountRequest): Single<CommonResponse>

        @PUT("user_words/exposed_count/reset")
        fun resetExposedCount(@Body body: ResetUserWordExposedCountRequest): Single<CommonResponse>

        @Keep
        data class GetUserWordExposedCountResponse(val count: Int)

        /**
         * Annotated with a maximum of 30 items, the same size that flush buffers by.
         */
        @Keep
        data class IncrUserWordExposedCountRequest(@Size(max = 30) val items: List<WordExposedCount>)

        @Keep
        data class ResetUserWordExposedCountRequest(val word: String)

        @Keep
        data class WordExposedCount(val word: String, val count: Int)

        @Keep
        data class CommonResponse(val success: Boolean)
    }
}
