/*
 * Reserves vertical space of a chosen height while taking almost no width and drawing nothing.
 */
package com.liulishuo.vira.book.tetris.dom

import android.graphics.Canvas
import android.text.TextPaint

import com.liulishuo.vira.book.tetris.common.PageSize
import com.liulishuo.vira.book.tetris.common.RectF

/**
 * 用做站位
 */
internal class ZeroWidthElement(private val targetHeight: Float) : CharElement('-') {
    /**
     * Height comes only from the constructor; the paint, page size and layout rect are ignored.
     */
    override fun onMeasure(textPaint: TextPaint, pageSize: PageSize, layoutRectF: RectF) {
        contentWidth = 0.00001f
        contentHeight = targetHeight
    }

    /**
     * Draws nothing; the element only takes part in measurement.
     */
    override fun onDraw(canvas: Canvas, textPaint: TextPaint) {

    }

    private companion object
}
