/*
 * Measures how long a book reader spends in each processing phase and forwards the results to a
 * ConsumeListener. begin must run first: it installs the listener, marks the start time and arms a
 * one-shot initial render report that finishInitialRender later sends. In between, startChapter
 * hands out a ChapterRecorder that adds up per-phase totals and stores its cache deserialization
 * durations in the shared deserializationTimes map. That map is how the initial render report
 * learns how much of its time went to reading the cache. Separate helpers time code blocks, report
 * draw durations and count long gaps between Choreographer frames.
 */
package com.liulishuo.vira.book.tetris.performance

import android.os.SystemClock
import android.view.Choreographer
import androidx.annotation.MainThread
import com.liulishuo.ui.extension.runIfBothNotNull
import com.liulishuo.vira.book.tetris.TetrisLogger

/**
 * All state lives in this singleton with no locking, so a new begin replaces the listener and
 * timing fields that the previous book set.
 */
object PerformanceTracker {

    interface ConsumeListener {
        fun onRendering(chapterId: String,
                        chapterTitle: String,
                        consumeTime: Long,
                        cacheDeserializationTime: Long)

        fun onCacheSerialization(chapterId: String,
                                 chapterTitle: String,
                                 consumeTime: Long,
                                 cacheByteSize: Long)

        fun onTypography(chapterId: String, chapterTitle: String, consumeTime: Long)

        fun onPaging(chapterId: String, chapterTitle: String, consumeTime: Long)

        fun onCacheDeserialization(chapterId: String, chapterTitle: String, consumeTime: Long)

        fun onDrawing(chapterId: String, chapterTitle: String, consumeTime: Long)

        fun onWsdProcessing(chapterId: String, chapterTitle: String, consumeTime: Long)
    }

    /**
     * The default elapsedMillis measures from start on the elapsedRealtime clock, so start must
     * come from that same clock; both implementations here set it at creation.
     */
    interface Stopwatch {
        val start: Long
        fun elapsedMillis(): Long = SystemClock.elapsedRealtime() - start
    }

    interface ChapterRecorder : Stopwatch {
        fun recordWsdProcessing(duration: Float)

        fun recordSubtitleProcessing(duration: Float)

        fun recordIPlusProcessing(duration: Float)

        fun recordTypography(duration: Long)

        fun recordPaging(duration: Long)

        fun recordCacheDeserialization(duration: Long)

        fun recordCacheSerialization(duration: Long)

        fun recordCacheFileSize(size: Long)
    }

    private var listener: ConsumeListener? = null

    /**
     * Set by begin and cleared by the first finishInitialRender, so the rendering event goes out
     * at most once per begin.
     */
    private var awaitingInitialRender = false

    /**
     * Keyed by chapter id. startChapter replaces a chapter's list with an empty one, so a sum
     * covers only that chapter's latest recorder; begin does not clear the map.
     */
    private val deserializationTimes: HashMap<String, ArrayList<Long>> = HashMap()

    private var beginRealtime: Long = 0

    /**
     * The default listener is a BookPerformanceReporter for the given book, and callers can pass
     * another ConsumeListener.
     */
    fun begin(
            bookId: String,
            bookTitle: String,
            listener: ConsumeListener = BookPerformanceReporter(bookId, bookTitle)
    ) {
        PerformanceTracker.listener = listener
        awaitingInitialRender = true
        beginRealtime = SystemClock.elapsedRealtime()
    }

    fun finishInitialRender(initialChapterId: String, initialChapterTitle: String) {
        if (!awaitingInitialRender) return
        awaitingInitialRender = false
        // Adds up every deserialization recorded for this chapter, so [12, 8] gives 20; a chapter
        // never started, or one with nothing recorded, gives 0.
        val cacheDeserializationTime = deserializationTimes[initialChapterId]?.sum() ?: 0L
        // Counts from begin to this call, so it includes the deserialization time reported beside
        // it.
        val renderingConsume = SystemClock.elapsedRealtime() - beginRealtime
        listener?.onRendering(initialChapterId, initialChapterTitle,
                renderingConsume,
                cacheDeserializationTime)
    }

    /**
     * Each call returns a fresh recorder whose start is the moment of the call, with all totals at
     * zero.
     */
    fun startChapter(chapterId: String, chapterTitle: String): ChapterRecorder {
        deserializationTimes[chapterId] = ArrayList()
        return object : ChapterRecorder {
            override val start = SystemClock.elapsedRealtime()

            private var typographyTotal: Long = 0
            private var pagingTotal: Long = 0
            private var deserializationTotal: Long = 0
            private var serializationTotal: Long = 0
            private var cacheFileSizeTotal: Long = 0
            private var wsdTotal: Float = 0f
            private var subtitleTotal: Float = 0f
            private var iPlusTotal: Float = 0f
            private fun logRecord(name: String, value: Any) {
                TetrisLogger.logDebug("TetrisProfiler",
                        "Chapter: $chapterTitle $name -> $value")
            }

            override fun recordTypography(duration: Long) {
                typographyTotal += duration
                logRecord("recordTypography", duration)
            }

            override fun recordPaging(duration: Long) {
                pagingTotal += duration
                logRecord("recordPaging", duration)
            }

            override fun recordCacheDeserialization(duration: Long) {
                deserializationTotal += duration
                // Also appended to the shared map, so finishInitialRender can read it without
                // holding this recorder.
                deserializationTimes[chapterId]?.add(duration)
                logRecord("recordCacheDeserialization", duration)
            }

            override fun recordCacheSerialization(duration: Long) {
                serializationTotal += duration
                logRecord("recordCacheSerialization", duration)
            }

            override fun recordCacheFileSize(size: Long) {
                cacheFileSizeTotal += size
                logRecord("recordCacheFileSize", size)
            }

            override fun recordWsdProcessing(duration: Float) {
                wsdTotal += duration
                logRecord("recordWsdProcessing", duration)
            }

            override fun recordSubtitleProcessing(duration: Float) {
                subtitleTotal += duration
                logRecord("recordSubtitleProcessing", duration)
            }

            override fun recordIPlusProcessing(duration: Float) {
                iPlusTotal += duration
                logRecord("recordIPlusProcessing", duration)
            }

            // Has side effects: each call sends every positive total to the current listener, so a
            // second call reports the same totals again, and zero totals send nothing. It then
            // returns the time since start through the Stopwatch default.
            override fun elapsedMillis(): Long {
                if (typographyTotal > 0) {
                    listener?.onTypography(chapterId,
                            chapterTitle,
                            typographyTotal)
                }
                if (pagingTotal > 0) {
                    listener?.onPaging(chapterId,
                            chapterTitle,
                            pagingTotal)
                }
                if (deserializationTotal > 0) {
                    listener?.onCacheDeserialization(chapterId,
                            chapterTitle,
                            deserializationTotal)
                }
                // Each total is passed as null unless it is above zero.
                runIfBothNotNull(
                        if (serializationTotal > 0) serializationTotal else null,
                        if (cacheFileSizeTotal > 0) cacheFileSizeTotal else null
                ) { consumeTime, cacheFileSize ->
                    listener?.onCacheSerialization(
                            chapterId,
                            chapterTitle,
                            consumeTime,
                            cacheFileSize
                    )
                    Unit
                }
                // Float totals are truncated by toLong, so 2.9 is sent as 2.
                if (wsdTotal > 0) {
                    listener?.onWsdProcessing(chapterId,
                            chapterTitle,
                            wsdTotal.toLong())
                }
                if (subtitleTotal > 0) {
                    listener?.onWsdProcessing(chapterId,
                            chapterTitle,
                            subtitleTotal.toLong())
                }
                if (iPlusTotal > 0) {
                    listener?.onWsdProcessing(chapterId,
                            chapterTitle,
                            iPlusTotal.toLong())
                }
                TetrisLogger.logDebug("TetrisProfiler",
                        """
                        $chapterTitle
                        typography -> $typographyTotal
                        paging -> $pagingTotal
                        deserialization -> $deserializationTotal
                        serialization -> $serializationTotal
                        cacheFileSize -> $cacheFileSizeTotal
                        wsd -> $wsdTotal
                        subtitle -> $subtitleTotal
                        iPlus -> $iPlusTotal
                        """.trimIndent())
                return super.elapsedMillis()
            }
        }
    }

    /**
     * Uses the nanosecond clock for resolution below one millisecond, so 2_500_000 ns becomes
     * 2.5f. If methodBlock throws, the callback is skipped.
     */
    fun <R> measureNanosToMillis(
            consumptionCB: (Float) -> Unit,
            methodBlock: () -> R
    ): R {
        val start = SystemClock.elapsedRealtimeNanos()
        val ret = methodBlock()
        consumptionCB((SystemClock.elapsedRealtimeNanos() - start) / 1_000_000f)
        return ret
    }

    /**
     * The same pattern in whole milliseconds, so a block shorter than a millisecond can report 0.
     */
    fun <R> measureMillis(
            consumptionCB: (Long) -> Unit,
            methodBlock: () -> R
    ): R {
        val start = SystemClock.elapsedRealtime()
        val ret = methodBlock()
        consumptionCB(SystemClock.elapsedRealtime() - start)
        return ret
    }

    /**
     * Each call sends its duration to the listener at once, with no accumulation; nothing is sent
     * before begin sets a listener.
     */
    fun trackDrawing(chapterId: String,
                     chapterTitle: String,
                     drawMethodBlock: () -> Unit) {
        measureMillis({
            TetrisLogger.logDebug("TetrisProfiler", "dispatch draw consume: $it")
            listener?.onDrawing(chapterId, chapterTitle, it)
        }, drawMethodBlock)
    }

    /**
     * Guards against a second start and tells the callback whether to repost itself.
     */
    private var frameMonitoring: Boolean = false

    private var frameCallback: Choreographer.FrameCallback? = null

    private var jitterCount = 0

    @MainThread
    fun startFrameMonitor(chapterId: String, chapterTitle: String) {
        // A second start while one is running is ignored, so the chapter id and title from the
        // first call stay in use.
        if (frameMonitoring) {
            return
        }
        jitterCount = 0
        frameMonitoring = true
        val choreographer = Choreographer.getInstance()
        // Zero means no earlier frame yet, so the first callback only stores its time.
        var lastFrameTime = 0L

        frameCallback = object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                if (lastFrameTime != 0L) {
                    val elapsedFrames = (frameTimeNanos - lastFrameTime)
                    val fps = 1_000_000_000 / elapsedFrames.toFloat()
                    // The threshold is 1e9 / 4e8 = 2.5 frames per second, which is a gap of more
                    // than 400 ms. A 500 ms gap gives 2 fps and counts once.
                    if (fps < 1_000_000_000 / 4_00_000_000f) {
                        jitterCount++
                    }
                }
                // Reposting on every frame keeps the chain going; once the flag is off, the
                // callback stops reposting and logs only if it counted some jitter.
                if (frameMonitoring) {
                    lastFrameTime = frameTimeNanos
                    choreographer.postFrameCallback(this)
                } else if (jitterCount > 0) {
                    TetrisLogger.logDebug("TetrisProfiler",
                            "$chapterId:$chapterTitle -> scrolling jitter $jitterCount times")
                }
            }
        }
        choreographer.postFrameCallback(frameCallback)
    }

    @MainThread
    fun stopFrameMonitor() {
        if (!frameMonitoring) {
            return
        }
        frameMonitoring = false
        // Removing the pending callback first keeps it from running again after the manual call
        // below.
        Choreographer.getInstance().removeFrameCallback(frameCallback)
        // One final run with the flag cleared ends the chain and logs the jitter count.
        frameCallback?.doFrame(System.nanoTime())
    }

    /**
     * A plain Stopwatch that reports nothing; its elapsedMillis is the time since creation.
     */
    fun createStopwatch() = object : Stopwatch {
        override val start: Long = SystemClock.elapsedRealtime()
    }
}
