/*
 * Records reading and word events for chapters in the local BookDB user event table, uploads them
 * to the server and deletes rows once their upload succeeds. recordFinishReading and the
 * SearchWordsAction and CollectWordsAction callbacks insert ChapterAction rows on the IO pool.
 * uploadPendingEvents runs directly, from SyncEventsTask or after a save. It reads every row of
 * the current user, groups the rows and posts each group through sendEvent. Rows whose upload
 * fails stay in the table for the next pass.
 */
package com.liulishuo.vira.book.utils

import android.content.Context
import androidx.annotation.WorkerThread
import com.liulishuo.model.word.wsd.Token
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.runtime.ThreadPools
import com.liulishuo.vira.book.api.UserEventApi
import com.liulishuo.vira.book.db.BookDB
import com.liulishuo.vira.book.db.cache.ChapterAction
import com.liulishuo.vira.book.model.BookUserEventRequest
import com.liulishuo.vira.book.model.ChapterModuleType
import com.liulishuo.vira.book.model.Reading
import com.liulishuo.vira.book.model.Type
import com.liulishuo.vira.book.model.Words
import com.liulishuo.vira.book.model.Wrapper
import com.liulishuo.vira.book.model.mapToUserEventToken

object UserEventRecorder {
    private var moduleType: ChapterModuleType? = null
    private var bookId: String? = null
    private var chapterId: String? = null

    /**
     * recordFinishReading returns without recording anything until a book id has been set here.
     */
    fun setBookId(bookId: String) {
        this.bookId = bookId
    }

    fun setChapterId(chapterId: String) {
        this.chapterId = chapterId
    }

    fun setModuleType(moduleType: ChapterModuleType?) {
        this.moduleType = moduleType
    }

    /**
     * Writes one FINISH_READING row for each of the four chapter modules, each in its own IO task;
     * with uploadImmediate, each of the four tasks starts a full upload pass after its insert.
     */
    fun recordFinishReading(context: Context, chapterId: String, accepted: Boolean, uploadImmediate: Boolean) {
        val currentBookId = bookId ?: return
        val modules = listOf(ChapterModuleType.INTRO, ChapterModuleType.TEXT, ChapterModuleType.PERUSE, ChapterModuleType.ANALYSIS)
        modules.forEach { module ->
            val event = ChapterAction(UserHelper.userId, currentBookId, chapterId, module, Type.FINISH_READING, null, accepted)
            ThreadPools.getIoPool().execute("", SaveEventTask(event, currentBookId, chapterId, accepted, context, uploadImmediate))
        }
    }

    fun uploadPendingEventsAsync(context: Context) {
        ThreadPools.getIoPool().execute("", SyncEventsTask(context))
    }

    /**
     * Synchronized, so passes started by several save tasks run one after another, and a later
     * pass reads the table only after the earlier pass has made its deletions.
     */
    @WorkerThread
    @Synchronized
    fun uploadPendingEvents(context: Context) {
        val dao = BookDB.getInstance(context).getUserEventDao()
        val localEvents = dao.findEventsByUserId(UserHelper.userId)
        // Example: rows keyed (b1, c1, TEXT) of types SEARCH_WORDS, SEARCH_WORDS and
        // FINISH_READING form one outer group; the two searches become one request carrying both
        // tokens, and the finish row is sent on its own.
        localEvents.groupBy { event ->
            Triple(event.bookId, event.chapterId, event.module)
        }.forEach { (key, eventsInModule) ->
            val (bookId, chapterId, moduleType) = key
            eventsInModule.groupBy {
                it.type
            }.forEach { (type, mergedEvents) ->
                when (type) {
                    Type.FINISH_READING -> {
                        // Finish rows are sent as one request per row, and only a row whose
                        // request succeeds is deleted; a row with null accepted is neither sent
                        // nor deleted, so it stays in the table.
                        mergedEvents.forEach merge@{ mergedEvent ->
                            val accepted = mergedEvent.accepted
                            if (accepted == null) {
                                return@merge
                            }
                            val event = BookUserEventRequest(
                                    bookId = bookId,
                                    chapterId = chapterId,
                                    module = moduleType,
                                    type = type,
                                    param = Wrapper.ReadingWrapper(Reading(accepted))
                            )
                            if (sendEvent(event)) {
                                dao.delete(mergedEvent)
                            }
                        }
                    }
                    // Search and collect rows of a group go out as one request; rows without a
                    // token add no word but are deleted with the rest when that request succeeds.
                    // Types not handled here stay in the table.
                    Type.SEARCH_WORDS,
                    Type.COLLECT_WORDS -> {
                        val words = mergedEvents.map {
                            it.token?.mapToUserEventToken()
                        }.filterNotNull()
                        val event = BookUserEventRequest(
                                bookId = bookId,
                                chapterId = chapterId,
                                module = moduleType,
                                type = type,
                                param = Wrapper.WordsWrapper(Words(words))
                        )
                        if (sendEvent(event)) {
                            dao.deleteList(mergedEvents)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    @WorkerThread
    private fun sendEvent(event: BookUserEventRequest): Boolean {
        // Returns the success flag of the response body; a network error, a null body or any other
        // exception gives false.
        return try {
            val response = ApiClientFactory.createDefault()
                    .createService(UserEventApi::class.java, ExecutionType.CommonType)
                    .postUserEvent(event)
                    .execute()
                    .body()

            response!!.success
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Inserts the row and, when shouldSync is true, uploads every pending row of the user, not
     * only this one.
     */
    private class SaveEventTask(private val event: ChapterAction, private val bookId: String?, private val chapterId: String, private val accepted: Boolean, private val context: Context, private val shouldSync: Boolean) : Runnable {
        override fun run() {
            BookDB.getInstance(context).getUserEventDao().insert(event)
            if (shouldSync) {
                uploadPendingEvents(context)
            }
        }
    }

    /**
     * Invoked with the current book, chapter and module to store a SEARCH_WORDS row for the token;
     * it only inserts, and a later uploadPendingEvents pass uploads the row.
     */
    class SearchWordsAction(private val token: Token, private val context: Context) : Function3<String, String, ChapterModuleType, Unit> {
        override fun invoke(bookId: String, chapterId: String, chapterModuleType: ChapterModuleType) {
            val event = ChapterAction(UserHelper.userId, bookId, chapterId, chapterModuleType, Type.SEARCH_WORDS, token, null)
            ThreadPools.getIoPool().execute("", Runnable {
                BookDB.getInstance(context).getUserEventDao()
                        .insert(event)
            })
        }
    }

    /**
     * Works like SearchWordsAction but stores a COLLECT_WORDS row.
     */
    class CollectWordsAction(private val token: Token, private val context: Context) : Function3<String, String, ChapterModuleType, Unit> {
        override fun invoke(bookId: String, chapterId: String, chapterModuleType: ChapterModuleType) {
            val event = ChapterAction(UserHelper.userId, bookId, chapterId, chapterModuleType, Type.COLLECT_WORDS, token, null)
            ThreadPools.getIoPool().execute("", Runnable {
                BookDB.getInstance(context).getUserEventDao()
                        .insert(event)
            })
        }
    }

    /**
     * Runs one upload pass on the IO pool for uploadPendingEventsAsync.
     */
    private class SyncEventsTask(private val context: Context) : Runnable {
        override fun run() {
            uploadPendingEvents(context)
        }
    }
}
