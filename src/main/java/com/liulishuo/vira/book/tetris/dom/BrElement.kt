/*
 * A line-break character that takes part in measuring but draws nothing.
 */
package com.liulishuo.vira.book.tetris.dom

import android.graphics.Canvas
import android.text.TextPaint

class BrElement : CharElement('\n') {
    override fun onDraw(canvas: Canvas, textPaint: TextPaint) {

    }

    private companion object
}
