/*
 * Draws layout debug overlays onto a canvas with one shared anti-aliased Paint. Each method sets
 * the paint's style and color before drawing, so a call never depends on what a previous call left
 * behind. isEnabled returns false, so log prints nothing, while the draw methods draw whenever
 * they are called.
 */
package com.liulishuo.vira.book.tetris.common

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.Log

// 辅助 debug 排版用的
@Suppress("MemberVisibilityCanBePrivate")
object TetrisDebug {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The low alpha values (32 and 48 of 255) keep these fills translucent, so content under a box
     * stays visible.
     */
    private val greenFill = Color.argb(32, 0, 255, 0)
    private val cyanFill = Color.argb(48, 0, 255, 255)
    private val magenta = Color.argb(255, 255, 0, 255)
    private val blue = Color.argb(255, 0, 0, 255)
    private val red = Color.argb(255, 255, 0, 0)

    fun isEnabled() = false

    fun fillRect(canvas: Canvas, rectF: RectF) {
        paint.style = Paint.Style.FILL
        paint.color = greenFill
        canvas.drawRect(rectF, paint)
    }

    fun drawLine(canvas: Canvas, startX: Float, startY: Float, stopX: Float, stopY: Float) {
        paint.style = Paint.Style.STROKE
        paint.color = magenta
        canvas.drawLine(startX, startY, stopX, stopY, paint)
    }

    /**
     * A highlighted box gets an opaque red fill that hides what lies beneath it. Otherwise the box
     * gets a translucent cyan fill, a magenta outline, and blue top and bottom edges plus both
     * diagonals, which cross at its centre.
     */
    fun drawBounds(canvas: Canvas, rectF: RectF, highlighted: Boolean = false) {

        if (highlighted) {
            paint.style = Paint.Style.FILL
            paint.color = red
            canvas.drawRect(rectF, paint)
        } else {

            paint.run {
                style = Paint.Style.FILL
                color = cyanFill
                canvas.drawRect(rectF, paint)

                // The style switches to STROKE after the fill, so the same paint draws the
                // outline, and the blue lines reuse that stroke style.
                style = Paint.Style.STROKE
                color = magenta
                canvas.drawRect(rectF, paint)

                color = blue
                canvas.drawLine(rectF.left, rectF.top, rectF.right, rectF.top, paint)
                canvas.drawLine(rectF.left, rectF.bottom, rectF.right, rectF.bottom, paint)
                canvas.drawLine(rectF.left, rectF.top, rectF.right, rectF.bottom, paint)
                canvas.drawLine(rectF.left, rectF.bottom, rectF.right, rectF.top, paint)
            }
        }
    }

    /**
     * isEnabled returns false, so every message is dropped.
     */
    fun log(message: String) {
        if (isEnabled()) {
            Log.d("Tetris", message)
        }
    }
}
