/*
 * Draws one character element onto the canvas fixed at construction. It reads the draw
 * configuration from TetrisHelper on every call instead of caching it.
 */
package com.liulishuo.vira.book.widget

import android.graphics.Canvas
import com.liulishuo.vira.book.tetris.common.TetrisHelper
import com.liulishuo.vira.book.tetris.dom.CharElement

internal class OnDrawCharElementLambda(private val canvas: Canvas)
    : Function1<CharElement, Unit> {

    override fun invoke(charElement: CharElement) {
        charElement.onDraw(canvas, TetrisHelper.getDrawConfig())
    }
}
