/*
 * Hands out DrawHelper's text paint as the drawing configuration.
 */
package com.liulishuo.vira.book.tetris.common

import android.text.TextPaint

object TetrisHelper {

    fun getDrawConfig(): TextPaint = DrawHelper.getTextPaint()
}
