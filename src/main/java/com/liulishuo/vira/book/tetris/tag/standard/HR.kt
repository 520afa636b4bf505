/*
 * Draws a horizontal rule as a filled rectangle across the full box width, 1 unit tall, in the
 * separatorSecondary color, with a 30dp margin above and below.
 */
package com.liulishuo.vira.book.tetris.tag.standard

import android.content.Context
import android.graphics.Canvas
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.vira.book.tetris.common.DrawHelper
import com.liulishuo.vira.book.tetris.common.RectF
import com.liulishuo.vira.book.tetris.common.TetrisColor
import com.liulishuo.vira.book.tetris.common.separatorSecondary

internal class HR(override val box: RectF = RectF()) : BaseHR(
        height = 1f,
        margin = RectF(
                0f,
                UiUtils.dpToPxFloat(30),
                0f,
                UiUtils.dpToPxFloat(30)
        )
) {

    override fun onDraw(context: Context, canvas: Canvas) {
        DrawHelper.withPaint(context) {
            color = TetrisColor.getColor(TetrisColor.separatorSecondary())

            DrawHelper.withRectF {
                set(box.left, box.top, box.right, box.bottom)
                // The this@HR label reads the block's fixed height, not a height of the rect
                // receiver, so the line is exactly that tall whatever the box height.
                bottom = top + this@HR.height

                canvas.drawRect(this, this@withPaint)
            }
        }
    }
}
