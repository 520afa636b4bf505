/*
 * Draws each character element it is given onto one canvas captured at construction, always with
 * the shared text paint from DrawHelper.
 */
package com.liulishuo.vira.book.widget

import android.graphics.Canvas
import com.liulishuo.vira.book.tetris.common.DrawHelper
import com.liulishuo.vira.book.tetris.dom.CharElement

internal class CharDrawAction(
    private val canvas: Canvas
) : Function1<CharElement, Unit> {
    override fun invoke(charElement: CharElement) {
        charElement.onDraw(canvas, DrawHelper.textPaint)
    }
}
