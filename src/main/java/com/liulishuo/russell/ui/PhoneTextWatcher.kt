package com.liulishuo.russell.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.text.style.ReplacementSpan

/**
 * Keeps a phone number at most maxLength long and shows it in groups (3 4 4 for first = 3,
 * group = 4) by drawing a gap before each group; the text itself keeps only what was typed.
 */
class PhoneTextWatcher(private val maxLength: Int, private val first: Int, private val group: Int) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable) {
        if (s.length > maxLength) {
            s.delete(maxLength, s.length)
            return
        }
        s.getSpans(0, s.length, GapSpan::class.java).forEach { s.removeSpan(it) }
        var position = first
        while (position < s.length) {
            s.setSpan(GapSpan(), position, position + 1, Editable.SPAN_EXCLUSIVE_EXCLUSIVE)
            position += group
        }
    }

    private class GapSpan : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
            (paint.measureText(" ") + paint.measureText(text, start, end)).toInt()

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            canvas.drawText(text, start, end, x + paint.measureText(" "), y.toFloat(), paint)
        }
    }
}
