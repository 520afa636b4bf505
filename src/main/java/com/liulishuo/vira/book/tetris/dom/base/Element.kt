/*
 * Base box model for page elements: content in the middle, padding around it, a border outside
 * that, all placed by a top-left x and y. onMeasure sets content size and padding, onLayout places
 * the element, and onDraw paints it. width, height and the three box getters are all computed from
 * these fields. The getters write into a caller's RectF and return nothing.
 */
package com.liulishuo.vira.book.tetris.dom.base

import android.graphics.Canvas
import android.text.TextPaint

import com.liulishuo.vira.book.tetris.common.PageSize
import com.liulishuo.vira.book.tetris.common.RectF

import java.io.Serializable

abstract class Element : Serializable {
    /**
     * x and y change only through onLayout and setOffset.
     */
    var x = 0f
        private set
    var y = 0f
        private set
    var paddingLeft = 0f
    var paddingTop = 0f
    var paddingRight = 0f
    var paddingBottom = 0f

    var borderLeft = 0f
    var borderTop = 0f
    var borderRight = 0f
    var borderBottom = 0f

    var contentWidth = 0f
        protected set
    var contentHeight = 0f
        protected set

    var baselineRelativeValue = 0f

    open fun onMeasure(textPaint: TextPaint, pageSize: PageSize, layoutRectF: RectF) {

    }

    /**
     * Only the top-left corner is taken from the rect; its right and bottom are ignored.
     */
    open fun onLayout(rectF: RectF) {
        x = rectF.left
        y = rectF.top
    }

    /**
     * 在上一次状态的基础上偏移
     */
    fun setOffset(dx:Float = 0f, dy:Float = 0f) {
        x += dx
        y += dy
    }

    protected fun setPadding(padding: RectF) {
        paddingLeft = padding.left
        paddingTop = padding.top
        paddingRight = padding.right
        paddingBottom = padding.bottom
    }

    /**
     * Outer width across borders: content 100, padding 5 on each side and border 1 on each side
     * give 112.
     */
    open val width: Float
        get() = contentWidth + paddingLeft + paddingRight + borderLeft + borderRight

    open val height: Float
        get() = contentHeight + paddingTop + paddingBottom + borderTop + borderBottom

    open fun onDraw(canvas: Canvas, textPaint: TextPaint) {
    }

    /**
     * Outermost box, reaching from x,y out to the far border edges.
     */
    fun getBorderBox(rectF: RectF) {
        rectF.left = x
        rectF.top = y
        rectF.right = rectF.left + borderLeft + paddingLeft + contentWidth + paddingRight + borderRight
        rectF.bottom = rectF.top + borderTop + paddingTop + contentHeight + paddingBottom + borderBottom
    }

    /**
     * Box inside the border, covering padding and content.
     */
    fun getBackgroundBox(rectF: RectF) {
        rectF.left = x + borderLeft
        rectF.top = y + borderTop
        rectF.right = rectF.left + paddingLeft + contentWidth + paddingRight
        rectF.bottom = rectF.top + paddingTop + contentHeight + paddingBottom
    }

    /**
     * Offset from x,y by the left and top border and padding.
     */
    open fun getContentBox(rectF: RectF) {
        rectF.left = x + borderLeft + paddingLeft
        rectF.top = y + borderTop + paddingTop
        rectF.right = rectF.left + contentWidth
        rectF.bottom = rectF.top + contentHeight
    }
}
