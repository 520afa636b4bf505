/*
 * Tracks review-word spans per chapter and reports, through an analytics event, how many of them
 * became visible on screen for the first time. addSpan registers spans by chapter. checkExposure
 * examines the spans lying inside a vertical window and remembers each counted span's unique key,
 * so the span is counted only once until clear resets everything.
 */
package com.liulishuo.vira.book.utils

import android.text.TextUtils
import android.util.Log
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.vira.book.tetris.TetrisSpan
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object ReviewWordHelper {

    private val spansByChapter = ConcurrentHashMap<String, CopyOnWriteArrayList<TetrisSpan.WordsSpan>>()
    /**
     * Holds the unique keys of spans already counted, shared across all chapters; unlike the span
     * map, it is a plain HashSet.
     */
    private val exposedKeys = HashSet<String>()


    /**
     * Changed only through incrementExposedCount and clear; checkExposure keeps its own local
     * count instead.
     */
    var exposedCount:Int=0
        private set

    fun incrementExposedCount() {
        exposedCount++
    }

    fun addSpan(span: TetrisSpan.WordsSpan, chapterId: String) {
        val spans = spansByChapter[chapterId]
        if (spans == null) {
            val list = CopyOnWriteArrayList<TetrisSpan.WordsSpan>()
            list.add(span)
            spansByChapter[chapterId] = list
        } else {
            spans.add(span)
        }

    }

    fun checkExposure(chapterId: String?, beginY: Int?, endY: Int?, ums: MutableMap<String, String>) {
        // ConcurrentHashMap rejects null keys, so only look up a real chapter id
        val reviewBlockSpan = chapterId?.let { spansByChapter[it] }
        if (reviewBlockSpan == null || reviewBlockSpan.isEmpty() || chapterId == null || beginY == null || endY == null) {
            Logger.logInfo("ReviewWordHelper", "checkExposureReviewWord:reviewWrapWordsSpan  or beginY or endY is Empty")
            return
        }
        var exposeCount = 0
        for (wordsSpan in reviewBlockSpan) {
            val top = wordsSpan.rectF.top.toInt()
            val bottom = wordsSpan.rectF.bottom.toInt()
            // A span counts only when it lies fully inside the window: with beginY 100 and endY
            // 500, a span from 120 to 180 passes, while one from 90 to 150 is skipped.
            if (top < beginY || bottom > endY) {
                continue
            }
            if (shouldExpose(wordsSpan)) {
                val word = wordsSpan.rawText!!
                if (PluginRegistry2.getWordPlugin().getWordCache().hasWordAt(word, 1)) {
                    exposeCount++
                    Log.i("ReviewWordHelper", "expose word=$word")
                    exposedKeys.add(wordsSpan.uniqueKey!!)
                }
            }
        }
        // Nothing is tracked when no span qualified; otherwise ums receives expose_num and is sent
        // as show_word_expose.
        reportExposure(exposeCount, ums)
    }

    private fun reportExposure(exposeCount: Int, ums: MutableMap<String, String>) {
        if (exposeCount > 0) {
            ums["expose_num"] = exposeCount.toString()
            AnalyticsTracker.trackEvent("show_word_expose", ums)
        }
    }

    private fun shouldExpose(wordsSpan: TetrisSpan.WordsSpan): Boolean {
        return !TextUtils.isEmpty(wordsSpan.rawText) &&
                !TextUtils.isEmpty(wordsSpan.uniqueKey) &&
                !exposedKeys.contains(wordsSpan.uniqueKey) &&
                wordsSpan.isReviewWord

    }

    fun clear() {
        spansByChapter.clear()
        exposedKeys.clear()
        exposedCount=0
    }


}
