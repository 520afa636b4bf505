/*
 * Loads the iPlus1 and iPlus2 word lists for one book chapter. It reads first from a cache keyed
 * by user, book, chapter and today's date, and otherwise from the recommend/vocab endpoint. A
 * fetched result updates the chapter's text word count, is split into the two lists, saved to the
 * cache and returned, so later calls on the same day read the cache. loadIPlusMeta blocks on the
 * database and on a synchronous Retrofit call, so it must run off the main thread.
 */
package com.liulishuo.vira.book.tetris.manager.model

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.WorkerThread
import com.liulishuo.logging.Logger
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ApiVersion
import com.liulishuo.net.api.ApiVersionAnnotation
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.vira.book.db.BookDB
import com.liulishuo.vira.book.db.cache.IPlusCache
import com.liulishuo.vira.book.db.dao.updateTextWordsCount
import com.liulishuo.vira.book.event.FetchIplusWordFailedEvent
import com.liulishuo.vira.book.model.RecommendVocabModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.floor
import kotlin.math.max

data class IPlusMeta(
    val iPlus1Words: List<String>,
    val iPlus2Words: List<String>
) {
    companion object {
        @ApiVersionAnnotation(version = ApiVersion.JUDT_V2)
        interface RecommendVocabApi {

            @GET("recommend/vocab")
            fun fetchRecommendVocab(@Query("bookId") bookId: String,
                                    @Query("chapterId") chapterId: String): Call<RecommendVocabModel>
        }

        @SuppressLint("SimpleDateFormat")
        @WorkerThread
        fun loadIPlusMeta(context: Context, bookId: String, chapterId: String): IPlusMeta? {
            // The date string is part of the cache key, so a cached entry only matches on the day
            // it was written; a missing user id becomes an empty string here and at insert.
            val currentDate = SimpleDateFormat("yyyy-MM-dd").format(Date())
            val iPlusCacheDao = BookDB.getInstance(context).getIPlusCacheDao()
            val cache = iPlusCacheDao.findByUserBookChapter(UserHelper.userId.orEmpty(), bookId, chapterId, currentDate)
            if (cache != null) {
                Logger.d("IPlusMeta", "use cache iPlus data for $bookId $chapterId")
                return IPlusMeta(cache.iPlus1Words, cache.iPlus2Words)
            } else {
                // Any exception from the request posts FetchIplusWordFailedEvent and yields null;
                // a response with no body also yields null but posts no event.
                val vocabModel = try {
                    val response = ApiClientFactory.createDefault()
                        .createService(RecommendVocabApi::class.java, ExecutionType.CommonType)
                        .fetchRecommendVocab(bookId, chapterId)
                        .execute()
                    response?.body()
                } catch (e: Exception) {
                    HandlerRegistry.getDefaultChain().post(FetchIplusWordFailedEvent())
                    null
                }
                if (vocabModel != null) {
                    BookDB.getInstance(context).getChapterStatisticDao().updateTextWordsCount(
                        chapterId,
                        vocabModel.totalWordsCount
                    )

                    val iPlus1Words = mutableListOf<String>()
                    val iPlus2Words = mutableListOf<String>()
                    // iPlus1 takes the last floor(total * 0.035) entries of words, and iPlus2
                    // takes the block of up to that size just before it. With a total of 1000 the
                    // size is 35, so 100 words give iPlus1 = words[65,100) and iPlus2 =
                    // words[30,65), while 20 words put all 20 in iPlus1 and leave iPlus2 empty. A
                    // total under 29 gives 0 and both lists stay empty.
                    val iPlus1WordMaxCount = floor(vocabModel.totalWordsCount * 0.035).toInt()
                    if (iPlus1WordMaxCount > 0) {
                        val iPlus1Start = max(0, vocabModel.words.size - iPlus1WordMaxCount)
                        val iPlus1End = vocabModel.words.size
                        iPlus1Words.addAll(
                            vocabModel.words.subList(iPlus1Start, iPlus1End)
                        )
                        val iPlus2Start = max(0, vocabModel.words.size - iPlus1Words.size - iPlus1WordMaxCount)
                        val iPlus2End = max(0, vocabModel.words.size - iPlus1Words.size)
                        iPlus2Words.addAll(
                            vocabModel.words.subList(iPlus2Start, iPlus2End)
                        )
                    }
                    // Empty lists are cached as well, so such a chapter is not fetched again that
                    // day.
                    iPlusCacheDao.insert(
                        IPlusCache(
                            UserHelper.userId.orEmpty(), bookId, chapterId, currentDate, iPlus1Words, iPlus2Words
                        )
                    )
                    Logger.d("IPlusMeta", "save iPlus data for $bookId $chapterId")
                    return IPlusMeta(iPlus1Words, iPlus2Words)
                }
                return null
            }
        }
    }
}
