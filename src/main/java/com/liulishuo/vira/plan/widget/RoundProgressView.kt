/*
 * Draws a filled circle and then cuts a pie wedge out of it for the current percent, starting at
 * twelve o'clock and sweeping clockwise, so the remaining disc shrinks as progress grows. Setting
 * percent triggers a redraw.
 */
package com.liulishuo.vira.plan.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.liulishuo.vira.plan.R

class RoundProgressView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private val progressColor = ContextCompat.getColor(context, R.color.fill_secondary_light)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = progressColor
    }

    var percent: Float = 0f
        set(value) {
            field = value
            invalidate()
        }
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

    init {
        // A software layer lets DST_OUT erase pixels of this view's own circle, not whatever lies
        // behind the view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()

        paint.xfermode = null
        canvas.drawArc(0f, 0f, width.toFloat(), height.toFloat(), 0f, 360f, true, paint)

        paint.xfermode = xfermode
        canvas.rotate(-90f, width / 2f, height / 2f)
        // percent is used as a 0–1 fraction; 0.25 sweeps 90 degrees and cuts away a quarter of the
        // disc.
        canvas.drawArc(0f, 0f, width.toFloat(), height.toFloat(), 0f, 360 * percent, true, paint)

        canvas.restore()
    }

    // Two-argument constructor used when inflating from XML
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
}
