/*
 * Turns book-reader timing callbacks into analytics events sent through AnalyticsTracker, one
 * named event per phase: rendering, typography, paging, cache serialization, cache
 * deserialization, drawing and wsd processing. Each callback starts from a base map built once per
 * reporter from the book id and title, adds the chapter pair through buildParams, then adds its
 * own measurements as strings before calling trackEvent. PerformanceTracker.begin creates one of
 * these by default and calls it as its ConsumeListener.
 */
package com.liulishuo.vira.book.tetris.performance

import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.ui.extension.extendUms

/**
 * Each instance is tied to one book, and its book id and title go into every event it sends.
 */
internal class BookPerformanceReporter(
        val bookId: String,
        val bookTitle: String
) : PerformanceTracker.ConsumeListener {

    private companion object {
        private const val KEY_CATEGORY = "category"
        private const val KEY_PAGE_NAME = "page_name"
        private const val KEY_BOOK_ID = "book_id"
        private const val KEY_BOOK_TITLE = "book_title"
        private const val KEY_CHAPTER_ID = "chapter_id"
        private const val KEY_CHAPTER_TITLE = "chapter_title"
        private const val KEY_CONSUME_TIME = "consume_time"
    }

    /**
     * Built once at construction, so every event from this reporter carries the same category,
     * page name, book id and book title.
     */
    private val baseParams: Map<String, String> = mapOf(
            KEY_CATEGORY to "profiler",
            KEY_PAGE_NAME to "book",
            KEY_BOOK_ID to bookId,
            KEY_BOOK_TITLE to bookTitle
    )

    /**
     * Rebuilt for each event rather than cached, because chapter id and title change from call to
     * call; each callback then extends the returned map with its own measurements.
     */
    private fun buildParams(chapterId: String,
                            chapterTitle: String
    ): Map<String, String> {
        return baseParams.extendUms(mapOf(
                KEY_CHAPTER_ID to chapterId,
                KEY_CHAPTER_TITLE to chapterTitle
        ))
    }

    /**
     * Sends both the total rendering time and the cache deserialization time counted inside it, as
     * decimal strings, so 1234L becomes "1234".
     */
    override fun onRendering(chapterId: String,
                             chapterTitle: String,
                             consumeTime: Long,
                             cacheDeserializationTime: Long) {
        // @formatter:off
        val params = buildParams(chapterId, chapterTitle).extendUms(mapOf(
                KEY_CONSUME_TIME to consumeTime.toString(),
                "cache_deserialization_consume" to cacheDeserializationTime.toString()
        ))
        // @formatter:on
        AnalyticsTracker.trackEvent("rendering_consume", params)
    }

    override fun onTypography(chapterId: String,
                              chapterTitle: String,
                              consumeTime: Long) {
        AnalyticsTracker.trackEvent(
                "typography_consume",
                buildParams(chapterId, chapterTitle).extendUms(mapOf(
                        KEY_CONSUME_TIME to consumeTime.toString()
                ))
        )
    }

    override fun onPaging(chapterId: String, chapterTitle: String, consumeTime: Long) {
        AnalyticsTracker.trackEvent(
                "paging_consume",
                buildParams(chapterId, chapterTitle).extendUms(mapOf(
                        KEY_CONSUME_TIME to consumeTime.toString()
                ))
        )
    }

    override fun onCacheDeserialization(chapterId: String,
                                        chapterTitle: String,
                                        consumeTime: Long) {
        AnalyticsTracker.trackEvent(
                "cache_deserialization_consume",
                buildParams(chapterId, chapterTitle).extendUms(mapOf(
                        KEY_CONSUME_TIME to consumeTime.toString()
                ))
        )
    }

    /**
     * Sends the byte size alongside the duration; PerformanceTracker passes each of these totals
     * to runIfBothNotNull only when it is above zero.
     */
    override fun onCacheSerialization(chapterId: String,
                                      chapterTitle: String,
                                      consumeTime: Long,
                                      cacheByteSize: Long
    ) {
        // @formatter:off
        val params = buildParams(chapterId, chapterTitle).extendUms(mapOf(
                KEY_CONSUME_TIME to consumeTime.toString(),
                "cache_byte_size" to cacheByteSize.toString()
        ))
        // @formatter:on
        AnalyticsTracker.trackEvent("cache_serialization_consume", params)
    }

    override fun onDrawing(chapterId: String, chapterTitle: String, consumeTime: Long) {
        AnalyticsTracker.trackEvent(
                "drawing_consume",
                buildParams(chapterId, chapterTitle).extendUms(mapOf(
                        KEY_CONSUME_TIME to consumeTime.toString()
                ))
        )
    }

    override fun onWsdProcessing(chapterId: String, chapterTitle: String, consumeTime: Long) {
        AnalyticsTracker.trackEvent(
                "wsd_processing_consume",
                buildParams(chapterId, chapterTitle).extendUms(mapOf(
                        KEY_CONSUME_TIME to consumeTime.toString()
                ))
        )
    }

}
