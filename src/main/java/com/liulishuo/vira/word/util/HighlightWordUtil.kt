/*
 * Keeps a per-user local table of highlighted words in step with the server and answers membership
 * queries against it. sync, at most once a day, queues a full refresh that clears the user's rows
 * and reloads every page of played words in one transaction, while addWord and remove queue
 * single-row edits. Queued tasks and fetchWords queries share one single-thread executor, so they
 * run one at a time in submission order; hasWordPair queries on the caller's thread.
 */
package com.liulishuo.vira.word.util

import androidx.annotation.Keep
import androidx.annotation.WorkerThread
import com.liulishuo.logging.Logger
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ApiVersion
import com.liulishuo.net.api.ApiVersionAnnotation
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.user.UserHelper
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.vira.word.db.WordDB
import com.liulishuo.vira.word.db.dao.HighlightWordDao
import com.liulishuo.vira.word.db.entity.HighlightWord
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import com.liulishuo.sdk.runtime.ContextHolder
import java.util.concurrent.Executors

object HighlightWordUtil {

    /**
     * The database and DAO open lazily on first access.
     */
    private val dbLazy = lazy { WordDB.getDatabase(ContextHolder.getContext()) }
    private val daoLazy = lazy { db.getWordDao() }
    private val executor = Executors.newFixedThreadPool(1)

    private val db: WordDB
        get() = dbLazy.value

    private val dao: HighlightWordDao
        get() = daoLazy.value

    private const val KEY_SYNC_TIMESTAMP = "sync.timestamp.key"
    private const val TAG = "HighlightWordUtil"

    fun sync() {
        Logger.logDebug(TAG, "sync()")

        if (!UserHelper.isValid()) {
            Logger.logDebug(TAG, "sync cancel, for user is not valid")
            return
        }

        val lastSyncTimestamp = UserPreferences.getInstance().getLong(KEY_SYNC_TIMESTAMP, 0)
        // 24 * 60 * 60 * 1000 = 86,400,000 ms; a stored 0 always passes. The timestamp is written
        // when the task is queued, not when it finishes.
        if (System.currentTimeMillis() - lastSyncTimestamp > 24 * 60 * 60 * 1000L) {
            Logger.logDebug(TAG, "actual sync")
            executor.execute(SyncTask)
            UserPreferences.getInstance().putLong(KEY_SYNC_TIMESTAMP, System.currentTimeMillis())
        } else {
            Logger.logDebug(TAG, "sync cancel, for interval is less than 1 day")
        }
    }

    @WorkerThread
    private fun syncWords(userId: String) {
        val api = ApiClientFactory.createDefault().createService(Api::class.java, ExecutionType.CommonType)
        var nextCursor: Long? = null

        // A failure skips setTransactionSuccessful, so endTransaction rolls back the clear along
        // with any inserted pages.
        db.beginTransaction()
        dao.clear(userId)
        try {
            // Each request passes the previous page's next cursor, null for the first, until the
            // body is null or a page has no words; a non-2xx status aborts through the exception.
            do {
                val response = api.fetchPlayedWords(nextCursor).execute()
                if (!response.isSuccessful) throw IllegalStateException("sync request returned HTTP ${response.code()}")
                val highlightWords = response.body()
                nextCursor = highlightWords?.next
                if (highlightWords != null) {
                    dao.insertAll(highlightWords.words.map { HighlightWord(userId, it) })
                }
            } while (highlightWords != null && highlightWords.words.isNotEmpty())
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            Logger.logException(TAG, e, "error occurred in sync")
        } finally {
            db.endTransaction()
        }
    }

    fun addWord(word: String) {
        executor.execute(AddWordTask(word))
    }

    fun remove(word: String) {
        executor.execute(RemoveWordTask(word))
    }

    fun fetchWords(words: Set<String>): Single<Set<String>> =
            Single
                    .create(WordSetSource(words))
                    .subscribeOn(Schedulers.from(executor))

    @WorkerThread
    fun hasWordPair(wordPair: Pair<String, String>): Boolean {
        return try {
            // Any failure is reported as false.
            checkWordPair(wordPair)
        } catch (ignore: Exception) {
            false
        }
    }

    private fun checkWordPair(pair: Pair<String, String>): Boolean {
        return dao
                .findWords(UserHelper.userId, arrayOf(pair.first, pair.second).toHashSet().toList())
                .isNotEmpty()
    }

    private object SyncTask : Runnable {
        override fun run() {
            syncWords(UserHelper.userId!!)
        }
    }

    private class AddWordTask(val word: String) : Runnable {
        override fun run() {
            dao.insert(HighlightWord(UserHelper.userId!!, word))
        }
    }

    private class RemoveWordTask(val word: String) : Runnable {
        override fun run() {
            dao.delete(HighlightWord(UserHelper.userId!!, word))
        }
    }

    private class WordSetSource(private val words: Set<String>) : SingleOnSubscribe<Set<String>> {
        override fun subscribe(em: SingleEmitter<Set<String>>) {
            try {
                // 需要在设定的线程中执行
                em.onSuccess(queryWords(words))
            } catch (e: Exception) {
                em.onError(e)
            }
        }
    }

    /**
     * Gives the subset of the given words stored for the current user.
     */
    private fun queryWords(words: Set<String>): Set<String> {
        return dao
                .findWords(UserHelper.userId, words.toList())
                .map { it.word }
                .toSet()
    }

    @ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
    interface Api {
        /**
         * Type and page size are fixed in the path; only the cursor varies, and Retrofit leaves a
         * null next out of the query.
         */
        @GET("modular_exercise/played_words?type=1&size=30")
        fun fetchPlayedWords(@Query("next") next: Long?): Call<HighlightWords>

        @Keep
        data class HighlightWords(var words: List<String>, var next: Long)
    }

}
