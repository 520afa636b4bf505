/*
 * Provides a leading-margin span that indents a paragraph by 18dp and paints a short coloured bar
 * in the margin beside the paragraph's first line. How the bar is placed depends on how tall the
 * paint's glyphs are compared with the bar's fixed height.
 */
package com.liulishuo.vira.book.utils.span

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.style.LeadingMarginSpan
import com.liulishuo.sdk.util.UiUtils
import kotlin.math.min

object CustomIndentHelper {

    private val indentWidth = UiUtils.dpToPxInt(18)
    private val indentSpan = CustomIndent()

    private class CustomIndent : LeadingMarginSpan.Standard(indentWidth, 0) {

        companion object {
            private val highlightColor = Color.rgb(0xFF, 0xCA, 0x29)
            private val barWidth = UiUtils.dpToPxInt(6)
            private val barHeight = UiUtils.dpToPxInt(22)
            /**
             * One Rect serves every draw call: it first receives the text bounds, then is
             * overwritten with the bar's own rectangle.
             */
            private val barRect = Rect()
        }

        override fun drawLeadingMargin(
                c: Canvas, p: Paint, x: Int, dir: Int, top: Int,
                baseline: Int, bottom: Int,
                text: CharSequence?, start: Int, end: Int,
                first: Boolean, layout: Layout?
        ) {
            if (first) {
                p.getTextBounds("M", 0, 1, barRect)
                // Tall glyphs put the bar on the baseline. Otherwise the bar is centred in the
                // line box and shortened to fit it. For example, a 20px line with a 22px bar gives
                // a 20px bar centred at top plus 10.
                if (barRect.height() >= barHeight) {
                    barRect.set(x, baseline - barHeight, x + barWidth, baseline)
                } else {
                    val textHeight = bottom - top
                    val drawHeight = min(barHeight, textHeight)
                    val centerY = top + textHeight / 2
                    barRect.set(x, centerY - drawHeight / 2, x + barWidth, centerY + drawHeight / 2)
                }

                // The Paint is shared with text drawing, so its colour is put back after the bar
                // is painted.
                val oldColor = p.color
                p.color = highlightColor
                c.drawRect(barRect, p)
                p.color = oldColor
            }
        }
    }
}
