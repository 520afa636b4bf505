package com.liulishuo.vira.book.utils

import com.liulishuo.logging.Logger
import com.liulishuo.vira.book.tetris.TetrisSpan

object IPlusWordsHelper {

    /**
     * key: chapterId
     * value: [TetrisSpan.IPlusWordsSpan]
     */
    private val chapterSpans = HashMap<String, MutableList<TetrisSpan.IPlusWordsSpan>>()

    /**
     * Spans keep their insertion order per chapter, and findFirstDisplayIPlusWord counts them in
     * that order. Only clear() removes them.
     */
    fun addSpan(span: TetrisSpan.IPlusWordsSpan, chapterId: String) {
        val iPlusWordsSpans = chapterSpans[chapterId]
        if (iPlusWordsSpans == null) {
            chapterSpans[chapterId] = arrayListOf(span)
        } else {
            iPlusWordsSpans.add(span)
        }
    }

    /**
     * Find the first word that needs to be addressed
     *
     * @param chapterId current reader chapterId
     * @param beginY    The Y coordinate of the start of the chapter in the whole book
     * @param endY      The Y coordinate of the end of the chapter in the whole book
     * @param index     [TetrisSpan.IPlusWordsSpan] index that should return
     * @return [TetrisSpan.IPlusWordsSpan]
     */
    fun findFirstDisplayIPlusWord(chapterId: String?, beginY: Int?, endY: Int?, index: Int): TetrisSpan.IPlusWordsSpan? {

        val iPlusWordsSpans = chapterId?.let { chapterSpans[it] }
        // An unknown or null chapter, an empty span list, or a missing Y bound all log and return
        // null.
        if (iPlusWordsSpans.isNullOrEmpty() || chapterId == null || beginY == null || endY == null) {
            Logger.logInfo("IPlusHelper", "findFirstDisplayIPlusWord:${"iPlusWordsSpans or chapterId or beginY or endY is Empty"}")
            return null
        }

        var i = 0
        for (iPlusWordsSpan in iPlusWordsSpans) {
            val rectFTop = iPlusWordsSpan.rectF.top.toInt()
            val rectFBottom = iPlusWordsSpan.rectF.bottom.toInt()
            // Both top and bottom must lie strictly above beginY and below endY. A span starting
            // exactly at beginY, or reaching endY, is not counted.
            if (
                    (beginY + 1 <= rectFTop && endY > rectFTop)
                    &&
                    (beginY + 1 <= rectFBottom && endY > rectFBottom)
            ) {
                // For index >= 1, the result is the index-th in-range, non-skipped span in list
                // order.
                if (!iPlusWordsSpan.skip) {
                    i++
                }
            }
            if (i == index) {
                return iPlusWordsSpan
            }
        }

        return null
    }

    fun clear() {
        chapterSpans.clear()
    }
}
