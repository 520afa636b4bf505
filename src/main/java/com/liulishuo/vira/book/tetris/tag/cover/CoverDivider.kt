/*
 * Draws a short accent line for a cover block. onDraw paints a 14dp by 1dp rectangle at the box's
 * top-left corner in the fillPrimary color. The block adds a 20dp bottom margin below the line.
 */
package com.liulishuo.vira.book.tetris.tag.cover

import android.content.Context
import android.graphics.Canvas
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.vira.book.tetris.common.DrawHelper
import com.liulishuo.vira.book.tetris.common.RectF
import com.liulishuo.vira.book.tetris.common.TetrisColor
import com.liulishuo.vira.book.tetris.common.fillPrimary
import com.liulishuo.vira.book.tetris.common.TetrisStyle
import com.liulishuo.vira.book.tetris.TetrisPage
import com.liulishuo.vira.book.tetris.tag.base.Block
import com.liulishuo.vira.book.tetris.tag.base.DrawableBlockTag

internal class CoverDivider(override val box: RectF = RectF()) : Block(margin = RectF(0f, 0f, 0f, UiUtils.dpToPxFloat(20)), style = TetrisStyle(20f)), DrawableBlockTag {

    /**
     * The qualified super call uses DrawableBlockTag's implementation of contains rather than one
     * reached through Block.
     */
    override fun contains(page: TetrisPage): DrawableBlockTag.Consume {
        return super<DrawableBlockTag>.contains(page)
    }

    override fun onDraw(context: Context, canvas: Canvas) {
        DrawHelper.withPaint(context) {
            color = TetrisColor.getColor(TetrisColor.fillPrimary())

            // Short line at the top-left corner of the box
            DrawHelper.withRectF {
                set(box.left, box.top, box.right, box.bottom)

                // Starting from a copy of box, only right and bottom are trimmed, so the line
                // keeps the box's left and top edges whatever the box width.
                right = left + UiUtils.dpToPxFloat(14)
                bottom = top + UiUtils.dpToPxFloat(1)

                canvas.drawRect(this, this@withPaint)
            }
        }
    }
}
