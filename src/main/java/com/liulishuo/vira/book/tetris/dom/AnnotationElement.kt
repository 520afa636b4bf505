/*
 * Reserves space for an annotation marker: it measures like a styled character, then uses a fixed
 * width, and draws nothing itself.
 */
package com.liulishuo.vira.book.tetris.dom

import android.graphics.Canvas
import android.text.TextPaint

import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.vira.book.tetris.TetrisSpan
import com.liulishuo.vira.book.tetris.common.PageSize
import com.liulishuo.vira.book.tetris.common.RectF
import com.liulishuo.vira.book.tetris.common.TetrisStyle

class AnnotationElement(tetrisStyle: TetrisStyle) : CharElement('i', tetrisStyle) {

    private companion object {}

    init {
        paddingLeft = UiUtils.dpToPxFloat(5)
    }

    override fun onMeasure(textPaint: TextPaint, pageSize: PageSize, layoutRectF: RectF) {
        super.onMeasure(textPaint, pageSize, layoutRectF)
        // This runs after the parent, so the font-based height and baseline stay while the
        // measured width is replaced.
        contentWidth = TetrisSpan.AnnotationSpan.width.toFloat()
    }

    override fun onDraw(canvas: Canvas, textPaint: TextPaint) {

    }

}
