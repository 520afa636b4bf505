/*
 * Places an inflated audio view inline in the text flow. The view is inflated, measured and laid
 * out once for all instances. Each element copies its measured size in onMeasure and draws the
 * view moved to its own position.
 */
package com.liulishuo.vira.book.tetris.dom

import android.content.Context
import android.graphics.Canvas
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.View

import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.vira.book.BookResources
import com.liulishuo.vira.book.tetris.common.PageSize
import com.liulishuo.vira.book.tetris.common.RectF

class AudioElement(context: Context) : CharElement('\uFFFD') {
    private companion object {
        /**
         * Every instance shares this view, so all of them report one size and draw the same
         * content.
         */
        private val audioView: View = LayoutInflater.from(ContextHolder.getContext()).inflate(
            BookResources.layout.view_audio,
            null
        ).apply {

            // Width is left free while height is fixed at 32 dp; the layout call gives the view
            // bounds so draw renders at that size.
            measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(UiUtils.dpToPxInt(32), View.MeasureSpec.EXACTLY)
            )

            layout(
                0,
                0,
                measuredWidth,
                measuredHeight
            )

        }
    }

    override fun onMeasure(textPaint: TextPaint, pageSize: PageSize, layoutRectF: RectF) {
        contentHeight = audioView.measuredHeight.toFloat()
        contentWidth = audioView.measuredWidth.toFloat()
    }

    override fun onDraw(canvas: Canvas, textPaint: TextPaint) {
        canvas.save()
        // save and restore keep this translation from shifting later drawing on the canvas.
        canvas.translate(x, y)
        audioView.draw(canvas)
        canvas.restore()
    }
}
