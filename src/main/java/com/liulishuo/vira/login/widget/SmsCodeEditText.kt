/*
 * Shows a six-digit numeric entry field as a row of square, rounded cells, one character per cell.
 * The init block caps the length, restricts input to numbers and hides the cursor. onMeasure
 * derives cellWidth from the measured width and forces the height to match it. onDraw reads that
 * shared cellWidth, so it depends on a measure pass having run first. Filled cells get a
 * highlighted border and empty cells a grey one.
 */
package com.liulishuo.vira.login.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.vira.login.R

/**
 * An [AppCompatEditText] for entering a fixed length numeric code,
 * drawn as separate cells with graphical cues.
 */
class SmsCodeEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Sets both the length filter and the number of drawn cells, so changing it changes both.
         */
        private const val CODE_LENGTH = 6
    }

    init {
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        inputType = InputType.TYPE_CLASS_NUMBER
        isFocusable = true
        isFocusableInTouchMode = true
        isCursorVisible = false
        isLongClickable = false
        paint.textAlign = Paint.Align.CENTER
    }

    // Properties
    private val fillColor = ContextCompat.getColor(context, R.color.vira_yellow)
    private val emptyColor = ContextCompat.getColor(context, R.color.lls_gray2)
    private val strokeWidth = UiUtils.dpToPxFloat(1)
    private val radius = UiUtils.dpToPxFloat(2)
    private val spacing = UiUtils.dpToPxInt(4)

    // Dynamic objects
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@SmsCodeEditText.strokeWidth
    }
    private val rectF = RectF()
    private val charBuffer = CharArray(1)
    private var cellWidth = 0

    /**
     * Example: a measured width of 300px with 12px spacing gives (300 - 12 * 5) / 6 = 40, so each
     * cell is 40px wide and the view is 40px tall.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Calculate cell size
        cellWidth = (measuredWidth - spacing * (CODE_LENGTH - 1)) / CODE_LENGTH
        // Set height to required minimum; this prevents the widget to grow vertically too much
        setMeasuredDimension(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY)
        )
    }

    /**
     * Does not call super.onDraw, so the loop below is the only place the text is drawn.
     */
    override fun onDraw(canvas: Canvas) {
        // Calculate text y axis center fix point
        val textVerticalOffset = (paint.descent() + paint.ascent()) / 2

        for (i in 0 until CODE_LENGTH) {

            // Move and resize rectF to current cell
            rectF.set(
                // Left
                (cellWidth + spacing) * i.toFloat(),
                // Top
                0.toFloat(),
                // Right
                (cellWidth + spacing) * i + cellWidth.toFloat(),
                // Bottom
                cellWidth.toFloat()
            )

            // A stroke is centred on its path, so trimming half its width from each side keeps the
            // border inside the cell.
            rectF.inset(strokeWidth / 2f, strokeWidth / 2f)

            // getOrNull returns null past the typed length, so every cell after the last digit is
            // drawn empty.
            val char = text?.getOrNull(i)
            if (char != null) {
                // Draw character
                strokePaint.color = fillColor
                // Reuses the one-element buffer, so no string is allocated per cell on each frame.
                charBuffer[0] = char
                // With an ascent of -30 and a descent of 8, the offset is -11, which puts the
                // baseline 11px below the cell centre and centres the glyph vertically.
                canvas.drawText(
                    charBuffer,
                    0,
                    charBuffer.size,
                    rectF.centerX(),
                    rectF.centerY() - textVerticalOffset,
                    paint
                )
            } else {
                // Empty cell
                strokePaint.color = emptyColor
            }
            // Draw cell border
            canvas.drawRoundRect(rectF, radius, radius, strokePaint)
        }
    }
}
