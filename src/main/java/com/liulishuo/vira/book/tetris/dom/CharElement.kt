/*
 * Measures and draws one styled character, the base that the other element types extend.
 * applyPaint sets up the passed TextPaint from the style before every measure and draw, because
 * the paint is reused across elements. onMeasure stores the width, the height and a baseline
 * offset, and onDraw adds that offset to y. The character is drawn in upper case when the style
 * asks for it.
 */
package com.liulishuo.vira.book.tetris.dom

import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint

import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.utils.DarkModeUtil
import com.liulishuo.vira.book.tetris.common.DrawHelper
import com.liulishuo.vira.book.tetris.common.PageSize
import com.liulishuo.vira.book.tetris.common.RectF
import com.liulishuo.vira.book.tetris.common.TetrisColor
import com.liulishuo.vira.book.tetris.common.TetrisDebug
import com.liulishuo.vira.book.tetris.common.TetrisStyle
import com.liulishuo.vira.book.tetris.common.labelPrimary
import com.liulishuo.vira.book.tetris.dom.base.Element

import java.io.Serializable

open class CharElement(
        val char: Char,
        var style: TetrisStyle = TetrisStyle(),
        var charHeight: Float = 0f,
        var lineIndex: Int = -1  // default value == -1
) : Element(), Serializable {

    companion object {
        const val BLANK = ' '
    }

    init {
        println("====== Char: $char, Style: $style")
    }

    /**
     * Returns the ascent distance for this style from DrawHelper's paint, and also updates
     * contentWidth along the way.
     */
    fun calculateBaselineOffset(): Float {
        val textPaint = DrawHelper.getTextPaint()
        applyPaint(textPaint)
        DrawHelper.withSingleChar {
            // Comparing with true treats a null uppercase flag as false.
            if (true == style.uppercase) {
                this[0] = char.toUpperCase()
            } else {
                this[0] = char
            }
            contentWidth = textPaint.measureText(this, 0, 1)
        }
        return -textPaint.fontMetrics.ascent
    }

    override fun onMeasure(textPaint: TextPaint, pageSize: PageSize, layoutRectF: RectF) {
        applyPaint(textPaint)
        DrawHelper.withSingleChar {
            if (true == style.uppercase) {
                this[0] = char.toUpperCase()
            } else {
                this[0] = char
            }
            contentWidth = textPaint.measureText(this, 0, 1)
        }
        textPaint.fontMetrics.apply {
            // Height runs from ascent to descent, and ascent is negative, so ascent -10 with
            // descent 3 gives 13.
            contentHeight = descent - ascent
            charHeight = contentHeight
        }
        // The distance from the element's top to its baseline, which onDraw adds to y.
        baselineRelativeValue = -textPaint.fontMetrics.ascent
    }

    override fun onDraw(canvas: Canvas, textPaint: TextPaint) {
        applyPaint(textPaint)
        DrawHelper.withSingleChar {
            if (true == style.uppercase) {
                this[0] = char.toUpperCase()
            } else {
                this[0] = char
            }
            canvas.drawText(this, 0, 1, x, this@CharElement.y + baselineRelativeValue, textPaint)
        }

        // In debug mode the box is outlined, with blanks flagged separately, and the baseline is
        // drawn.
        if (TetrisDebug.isEnabled()) {
            DrawHelper.withRectF {
                set(x, y, x + contentWidth, y + contentHeight)
                TetrisDebug.drawBounds(canvas, this, char == BLANK)
                TetrisDebug.drawLine(canvas, x, y + baselineRelativeValue, x + contentWidth, y + baselineRelativeValue)
            }
        }
    }

    private fun applyPaint(textPaint: TextPaint) {
        textPaint.typeface = style.getCommTypeFace(style.typefaceOrdinal)
        // fontSize is given in dp and falls back to 12 dp when unset.
        textPaint.textSize = if (null != style.fontSize) UiUtils.dpToPxFloat(style.fontSize!!) else UiUtils.dpToPxFloat(12)
        // An explicit color for the current light or dark mode wins. Otherwise a named color is
        // looked up, trying colorForeground, then colorName, then the primary label color.
        textPaint.color = if (DarkModeUtil.isDarkModeOn && null != style.valuedDarkColor) {
            style.valuedDarkColor!!
        } else if (!DarkModeUtil.isDarkModeOn && null != style.valuedColor) {
            style.valuedColor!!
        } else {
            TetrisColor.getColor(
                    style.colorForeground
                            ?: style.colorName
                            ?: TetrisColor.labelPrimary()
            )
        }
        // Fake bold and the -0.25 skew apply only without a typeface ordinal. When an ordinal is
        // set, both are reset so settings left on the reused paint don't carry over.
        if (null == style.typefaceOrdinal) {
            textPaint.isFakeBoldText = style.bold == true
            textPaint.textSkewX = if (style.italy == true) -0.25f else 0f
        } else {
            textPaint.isFakeBoldText = false
            textPaint.textSkewX = 0f
        }
    }

    override fun toString(): String {
        return "Char[$char] -> Style: $style"
    }

}
