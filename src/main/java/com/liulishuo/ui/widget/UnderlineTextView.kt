/*
 * A text view that paints a filled bar behind the first characterCount characters of its text, or
 * behind all of it when the count is 0. Color, bar height and horizontal offset come from XML
 * attributes. UnderlineSpan, a ReplacementSpan, draws the bar and then the text itself. The span
 * is placed once while the attributes are read and again after every text change, with this view
 * acting as its own TextWatcher. Both steps happen only when attrs are given, so a view built in
 * code with no attrs gets no bar.
 */
package com.liulishuo.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.liulishuo.brick.util.TypefaceUtil
import com.liulishuo.ui.R

/**
 * A [AppCompatTextView] that draws a colored bar under its text.
 *
 * You can set a character count to limit the span.
 */
class UnderlineTextView : AppCompatTextView, TextWatcher {
    /**
     * Zero means the whole text; larger counts are clamped to the text length.
     */
    private var characterCount = 0
    private var mColor = 0
    private var mType = 0
    private var mHeight = 0
    private var mOffset = 0

    /**
     * Shared by every UnderlineSpan draw call and reset before each use, so drawing allocates
     * nothing.
     */
    private val mRect = Rect()
    private val mPaint = Paint()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (!isInEditMode) {
            TypefaceUtil.applyFromAttributes(attrs, this)
        }
        attrs?.also { attributeSet ->
            val styledAttr = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.UnderlineTextView,
                0,
                0
            )

            mType = styledAttr.getInt(R.styleable.UnderlineTextView_type, 0)
            characterCount = styledAttr.getInt(R.styleable.UnderlineTextView_characterCount, 0)
            mColor = styledAttr.getColor(R.styleable.UnderlineTextView_color, 0)
            // Thickness of the bar in pixels; the bar is centred on the text baseline.
            mHeight = styledAttr.getDimensionPixelSize(R.styleable.UnderlineTextView_height, 0)
            // Horizontal shift applied to both edges of the bar but not to the text.
            mOffset = styledAttr.getDimensionPixelSize(R.styleable.UnderlineTextView_offset, 0)

            mPaint.style = Paint.Style.FILL
            mPaint.color = mColor

            styledAttr.recycle()

            applyUnderlineSpan()
            addTextChangedListener(this)
        }
    }

    /**
     * Serves both TextView's protected onTextChanged and the TextWatcher method of the same shape
     * by passing straight to the superclass.
     */
    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(sequence, start, before, count)
    }

    override fun afterTextChanged(editable: Editable?) {
        // Setting text inside applyUnderlineSpan would fire this watcher again, so the listener is
        // detached first to avoid endless recursion.
        removeTextChangedListener(this)
        applyUnderlineSpan()
        addTextChangedListener(this)
    }

    private fun applyUnderlineSpan() {
        // Empty or null text gets no span.
        if (TextUtils.isEmpty(text)) {
            return
        }

        // Copies the current text with its spans, and any earlier UnderlineSpan is removed so that
        // spans do not pile up.
        val content = SpannableString(text)
        content.getSpans(0, content.length, UnderlineSpan::class.java).forEach { content.removeSpan(it) }
        val span = UnderlineSpan()
        content.setSpan(
            span,
            0,
            if (characterCount == 0) {
                text.length
            } else {
                // With the five-character text hello and characterCount 3, the span covers indices
                // 0 until 3; a characterCount of 10 covers all 5.
                minOf(characterCount, text.length)
            },
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        text = content
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    inner class UnderlineSpan : ReplacementSpan() {
        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            // Reports the plain text width and copies the paint's font metrics, so the replaced
            // run keeps the normal line height.
            val measureText = Math.round(paint.measureText(text, start, end))
            val metrics = paint.fontMetricsInt

            fm?.also { metrics1 ->
                metrics1.top = metrics.top
                metrics1.ascent = metrics.ascent
                metrics1.descent = metrics.descent
                metrics1.bottom = metrics.bottom
            }

            return measureText
        }

        override fun draw(
            canvas: Canvas?,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            // With baseline y 40 and mHeight 10 the bar spans 35 to 45 vertically; horizontally it
            // spans the text width, shifted by mOffset.
            mRect.set(
                x.toInt() + mOffset,
                y - mHeight / 2,
                (paint.measureText(
                    text,
                    start,
                    end
                ) + x).toInt() + mOffset, y + mHeight / 2
            )
            canvas?.drawRect(mRect, mPaint)
            // A ReplacementSpan replaces the normal text drawing, so the characters must be drawn
            // here, after the bar so that they sit on top of it.
            canvas?.drawText(text, start, end, x, y.toFloat(), paint)
        }
    }

}
