/*
 * A View that draws a pill-shaped track and a white knob according to isOpened. performClick flips
 * the state when enable is set, then calls super, so the click listener already sees the new
 * state. With enable false, the listener still runs but the state stays as it was.
 */
package com.liulishuo.vira.book.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * An on/off switch: a tap turns it over (while it is enabled) before the click listener runs.
 */
class SwitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var isOpened = false
        private set

    private var enable = true
    private var colorBackground = Color.LTGRAY
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    init {
        isClickable = true
    }

    fun setOpened(opened: Boolean) {
        isOpened = opened
        invalidate()
    }

    fun setEnable(enable: Boolean) {
        // Drawing does not depend on enable, so no redraw is requested.
        this.enable = enable
    }

    fun setColorBackground(color: Int) {
        colorBackground = color
        invalidate()
    }

    override fun performClick(): Boolean {
        if (enable) {
            setOpened(!isOpened)
        }
        return super.performClick()
    }

    override fun onDraw(canvas: Canvas) {
        // The knob's radius is half the height less 3 px; on a 60×30 view the knob is centred at x
        // 15 when off and x 45 when on, with radius 12.
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        paint.color = if (isOpened) Color.parseColor("#FFC107") else colorBackground
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.color = Color.WHITE
        canvas.drawCircle(if (isOpened) width - radius else radius, radius, radius - 3f, paint)
    }
}
