/*
 * Reads and writes a user's per-book reading progress, combining the local reading-record table
 * from BookDB with the UserBookApi service. getReadingRecord prefers the local record and falls
 * back to the server's bookmark plus finished chapters, then caches whatever it gets.
 * saveReadingRecord writes locally first and then pushes the bookmark with a blocking call.
 * markChapterFinished and isChapterFinished start from the local finished-chapter list, and only
 * markChapterFinished goes on to query and update the server when needed. finishBook deletes the
 * book on the server and announces the shelf change.
 */
package com.liulishuo.vira.book.repository

import android.content.Context

import androidx.annotation.WorkerThread

import com.liulishuo.logging.Logger
import com.liulishuo.model.common.CommonResponseModel
import com.liulishuo.model.event.AddBookToShelfEvent
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.observer.SingleModalObservable
import com.liulishuo.vira.book.api.UserBookApi
import com.liulishuo.vira.book.db.BookDB
import com.liulishuo.vira.book.db.cache.BookRecord
import com.liulishuo.vira.book.model.BookMarkModel
import com.liulishuo.vira.book.model.ChapterModuleType
import com.liulishuo.vira.book.model.FinishChapterReqModel
import com.liulishuo.vira.book.model.ReadingRecordModel

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

object BookRepository {

    /**
     * Runs the bookmark and finished-chapter requests together. zip emits only when both succeed
     * and fails if either fails. The result merges the bookmark's chapter, module and offset with
     * the server's finished ids.
     */
    private fun fetchReadingRecord(bookId: String): Single<ReadingRecordModel> {
        val api = ApiClientFactory.createDefault().createService(UserBookApi::class.java, ExecutionType.RxJava2)
        val bookMarkRequest = api.getBookmark(bookId)
        val finishRequest = api.getFinishedChapters(bookId)

        return Single.zip(bookMarkRequest, finishRequest, BiFunction { t1, t2 ->
            ReadingRecordModel(
                    t1.chapterId,
                    t1.module,
                    t1.moduleOffset,
                    t2.finishedChapterIds
            )
        })
    }

    /**
     * A missing or failing local read triggers the network fetch, and a failed fetch yields
     * ReadingRecordModel.default(). doOnSuccess then stores the result, including that default.
     * Once the default is cached, later calls return it from the local table without contacting
     * the server.
     */
    fun getReadingRecord(context: Context, bookId: String): Single<ReadingRecordModel> {
        val dao = BookDB.getInstance(context).getUserReadingRecordDao()
        return dao
                .findByBookIdSingle(bookId)
                .subscribeOn(DefaultRxSchedulers.getIoScheduler())
                .map { it.readingRecord }
                .onErrorResumeNext(Function { fetchReadingRecord(bookId) })
                .onErrorReturn { ReadingRecordModel.default() }
                .doOnSuccess { dao.insert(BookRecord(bookId, it)) }
    }

    /**
     * Must run off the main thread because it does a blocking DB update and a synchronous
     * execute(). Any exception from either step is logged and swallowed. If the local update
     * throws, the bookmark is never sent to the server.
     */
    @WorkerThread
    fun saveReadingRecord(
            context: Context,
            bookId: String,
            chapterId: String,
            chapterModuleType: ChapterModuleType,
            moduleOffset: Int
    ) {
        try {
            BookDB
                    .getInstance(context)
                    .getUserReadingRecordDao()
                    .updateChapterModule(
                            bookId,
                            chapterId,
                            chapterModuleType,
                            moduleOffset
                    )

            ApiClientFactory
                    .createDefault()
                    .createService(UserBookApi::class.java, ExecutionType.CommonType)
                    .updateBookmark(bookId, BookMarkModel(
                            chapterId,
                            chapterModuleType,
                            moduleOffset
                    ))
                    .execute()
        } catch (e: Exception) {
            Logger.logException("BookRepository", e, "saving reading record failed!")
        }
    }

    /**
     * Returns the subscription so the caller can dispose it. The response is observed on the trace
     * scheduler and handled by a SingleModalObservable bound to the given context.
     */
    fun finishBook(
            context: Context,
            bookId: String,
            successCallback: () -> Unit
    ): Disposable {
        return ApiClientFactory.createDefault()
                .createService(UserBookApi::class.java, ExecutionType.RxJava2)
                .deleteUserBook(bookId)
                .observeOn(DefaultRxSchedulers.getTraceScheduler())
                .subscribeWith(object : SingleModalObservable<CommonResponseModel>(context) {
                    override fun onSuccess(t: CommonResponseModel) {
                        super.onSuccess(t)

                        // Only a response whose success flag is set posts AddBookToShelfEvent with
                        // false and then runs the callback; otherwise neither happens.
                        if (t.success) {
                            HandlerRegistry
                                    .getDefaultChain().post(AddBookToShelfEvent(bookId, false))
                            successCallback()
                        }
                    }
                })
    }

    /**
     * Emits the number of finished chapters once chapterId is known to be among them, and runs on
     * the IO scheduler. There are three paths: the chapter is already in the local record (no
     * network), the server already lists it, or finishChapter reports it. For example, a local
     * record {c1, c2} with chapterId c2 emits 2 without any request.
     */
    fun markChapterFinished(context: Context, bookId: String, chapterId: String) =
            Single.create<Int> {
                try {
                    val dao = BookDB.getInstance(context).getUserReadingRecordDao()
                    val readingRecord = dao.findByBookId(bookId)?.readingRecord
                            ?: ReadingRecordModel.default()

                    if (readingRecord.finishedChapterIds.contains(chapterId)) {
                        it.onSuccess(readingRecord.finishedChapterIds.size)
                        return@create
                    }

                    val response = ApiClientFactory.createDefault()
                            .createService(UserBookApi::class.java, ExecutionType.CommonType)
                            .getFinishedChaptersCall(bookId)
                            .execute()
                            .body()!!
                    val finishedChapterIds = response.finishedChapterIds

                    if (finishedChapterIds.contains(chapterId)) {
                        // Merges the whole server list, not just chapterId, so the cache picks up
                        // every chapter the server reports.
                        readingRecord.finishedChapterIds.addAll(finishedChapterIds)
                        dao.insert(BookRecord(bookId, readingRecord))
                        it.onSuccess(readingRecord.finishedChapterIds.size)
                        return@create
                    }

                    val finishResponse = ApiClientFactory.createDefault()
                            .createService(UserBookApi::class.java, ExecutionType.CommonType)
                            .finishChapter(bookId, FinishChapterReqModel(chapterId))
                            .execute()
                            .body()!!

                    if (!finishResponse.success) {
                        // error() throws IllegalStateException, which the catch turns into
                        // onError, so nothing is cached for a rejected finish.
                        error("finish chapter failed")
                    }

                    readingRecord.finishedChapterIds.add(chapterId)
                    dao.insert(BookRecord(bookId, readingRecord))
                    it.onSuccess(readingRecord.finishedChapterIds.size)
                } catch (e: Exception) {
                    it.onError(e)
                }
            }.subscribeOn(DefaultRxSchedulers.getIoScheduler())

    /**
     * Answers from the local record only, never the server. A missing record counts as unfinished,
     * and any error becomes false.
     */
    fun isChapterFinished(context: Context, bookId: String, chapterId: String) =
            Single.create<Boolean> {
                try {
                    val record = BookDB
                            .getInstance(context)
                            .getUserReadingRecordDao()
                            .findByBookId(bookId)
                            ?.readingRecord ?: ReadingRecordModel.default()

                    it.onSuccess(record.finishedChapterIds.contains(chapterId))
                } catch (e: Exception) {
                    it.onError(e)
                }
            }.subscribeOn(DefaultRxSchedulers.getIoScheduler()).onErrorReturn { false }
}
