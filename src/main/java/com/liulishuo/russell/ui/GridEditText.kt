/*
 * Shows a numeric entry of up to six characters as a row of underlined segments. Each character is
 * drawn centred in its own segment, and the stock text drawing and cursor are replaced. A
 * selection hook keeps the caret at the end. Touches record an x position, which a long press uses
 * to place a paste popup that a delayed runnable closes. One dismiss path clears both the popup
 * and its timer, and runs again on detach.
 */
package com.liulishuo.russell.ui

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt

internal class GridEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr) {

    companion object GridEditTextCompanion

    /**
     * Sets the length filter, the width buffer size and the number of drawn segments, so these
     * always agree.
     */
    private val maxLength = 6
    private val segmentGap: Float
    val underlinePaint: Paint
    val highlightUnderlinePaint: Paint
    private val segmentPadding: Float
    private val textPaint: Paint
    private var popupWindow: PopupWindow? = null
    private val textWidths: FloatArray
    private val bounds: Rect
    private var touchX: Float = 0f
    private val dismissAction: Runnable
    private val longClickListener: View.OnLongClickListener

    init {

        segmentGap = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 15F, resources.displayMetrics
        )

        underlinePaint = Paint().also { paint ->
            paint.isAntiAlias = true
            paint.color = ContextCompat.getColor(context, R.color.gray_middle)
            paint.strokeCap = Paint.Cap.ROUND
            paint.strokeWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2F, resources.displayMetrics
            )
            paint.style = Paint.Style.STROKE
        }

        // Copies the underline paint's stroke settings and changes only the colour. It uses the
        // theme's russell_buttonBackgroundColor when that attribute resolves, otherwise
        // correct_green.
        highlightUnderlinePaint = Paint(underlinePaint).also { paint ->
            val color = TypedValue()
            val resolved = context.theme?.resolveAttribute(
                R.attr.russell_buttonBackgroundColor, color, true
            ) ?: false
            paint.color = if (resolved) color.data else ContextCompat.getColor(
                context, R.color.correct_green
            )
        }

        segmentPadding = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2F, resources.displayMetrics
        )

        textPaint = Paint().also {
            it.isAntiAlias = true
            it.textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 26F, resources.displayMetrics
            )
            it.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            it.color = ContextCompat.getColor(context, R.color.black)
        }

        // The length filter keeps the text at six characters or fewer, so per-character widths
        // always fit this array.
        textWidths = FloatArray(maxLength)

        bounds = Rect()

        filters = arrayOf(InputFilter.LengthFilter(maxLength))

        inputType = InputType.TYPE_CLASS_NUMBER

        isFocusable = true

        isFocusableInTouchMode = true

        // onDraw does not call super, so the default text and caret are never painted anyway.
        isCursorVisible = false

        dismissAction = Runnable { dismiss() }

        // Long press shows a paste popup above the touch point that hides itself after two seconds.
        longClickListener = View.OnLongClickListener {
            dismiss()
            val popup = PopupWindow(context)
            popupWindow = popup
            val pasteView = TextView(context)
            pasteView.text = "粘贴"
            pasteView.setBackgroundColor(Color.WHITE)
            val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15F, resources.displayMetrics).roundToInt()
            pasteView.setPadding(padding, padding, padding, padding)
            pasteView.setOnClickListener {
                setText(getTextFromClipboard())
                popup.dismiss()
            }
            popup.contentView = pasteView
            // A vertical offset of twice the height, for example -240px for a 120px view, lifts
            // the popup above the field. The horizontal offset is the last touch x.
            popup.showAsDropDown(this@GridEditText, touchX.toInt(), measuredHeight * -2)
            // dismiss ran first, so an earlier timer cannot close this newer popup.
            postDelayed(dismissAction, 2000)
            true
        }

        setOnLongClickListener(longClickListener)
    }

    private fun getTextFromClipboard(): CharSequence? {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // Returns null when the clipboard service is missing or the clip has no items.
        return clipboard?.primaryClip?.takeIf {
            it.itemCount >= 1
        }?.getItemAt(0)?.text
    }

    // Keeps the cursor pinned to the end of the text.
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        val text = text
        // Moving the caret here re-enters this method with both ends at the length, and that call
        // reaches super.
        if (text != null && (selStart != text.length || selEnd != text.length)) {
            setSelection(text.length, text.length)
            return
        }
        super.onSelectionChanged(selStart, selEnd)
    }

    override fun onDraw(canvas: Canvas) {
        val text = text
        if (text != null) {
            val count = text.length
            // Advance widths are used to centre each character within its segment.
            textPaint.getTextWidths(text, 0, count, textWidths)
            // Bounds are taken over the whole text so every character shares one baseline.
            textPaint.getTextBounds(text.toString(), 0, count, bounds)

            val totalGap = segmentGap * (maxLength - 1)
            // For example, a 600px width with 30px gaps leaves 150px of gaps, so each segment is
            // 75px wide.
            val segmentWidth = (measuredWidth.toFloat() - totalGap) / maxLength

            val h = measuredHeight

            for (index in 0 until maxLength) {
                // With those numbers, segment 2 starts at (75 + 30) × 2 = 210 and its line runs to
                // 285.
                val x = (segmentWidth + segmentGap) * index
                // Each underline sits segmentPadding above the bottom edge. Segments already
                // holding a character use the highlight paint.
                canvas.drawLine(
                    x,
                    h - segmentPadding,
                    x + segmentWidth,
                    h - segmentPadding,
                    if (index < count) {
                        highlightUnderlinePaint
                    } else {
                        underlinePaint
                    }
                )
            }

            for (index in 0 until count) {
                // Horizontal placement adds half of the segment's unused width, for example 210 +
                // (75 − 40) / 2 for a 40px digit. exactCenterY is negative for glyphs above the
                // baseline, so subtracting it shifts the baseline down and centres the glyphs on
                // half the height.
                canvas.drawText(
                    text,
                    index,
                    index + 1,
                    ((segmentWidth + segmentGap) * index) + ((segmentWidth - textWidths[index]) / 2),
                    (h / 2).toFloat() - bounds.exactCenterY(),
                    textPaint
                )
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Closes any open popup and cancels its timer before the view leaves the window.
        dismiss()
        super.onDetachedFromWindow()
    }

    private fun dismiss() {
        // Removing the pending runnable keeps a stale timer from firing after the popup has been
        // closed.
        removeCallbacks(dismissAction)
        if (popupWindow != null) {
            popupWindow!!.dismiss()
            popupWindow = null
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Recorded on every event, so by the time a long press fires it holds the press position.
        touchX = event.x
        return super.onTouchEvent(event)
    }
}
