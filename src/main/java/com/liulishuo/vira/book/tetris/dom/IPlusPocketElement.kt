/*
 * Carries a word's lemma, its characters, its span and its word index through the element list as
 * a blank character that measures to zero width and height.
 */
package com.liulishuo.vira.book.tetris.dom

import android.text.TextPaint

import com.liulishuo.vira.book.tetris.TetrisSpan
import com.liulishuo.vira.book.tetris.common.PageSize
import com.liulishuo.vira.book.tetris.common.RectF

class IPlusPocketElement(
    val lemma: String,
    val list: List<CharElement>,
    val wordsSpan: TetrisSpan.IPlusWordsSpan,
    val wordIndex: Int
) : CharElement(BLANK) {
    override fun onMeasure(textPaint: TextPaint, pageSize: PageSize, layoutRectF: RectF) {
        contentHeight = 0f
        contentWidth = 0f
    }
}
