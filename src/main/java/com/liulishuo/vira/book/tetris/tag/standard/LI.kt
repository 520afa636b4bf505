/*
 * Draws the marker of a list item inside its 31dp left padding, using the LI paint. When order is
 * true the marker is the one-based item number, otherwise a small round bullet. The item text uses
 * size 18 at 1.2 line height, with a 10dp bottom margin.
 */
package com.liulishuo.vira.book.tetris.tag.standard

import android.content.Context
import android.graphics.Canvas
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.vira.book.tetris.common.DrawHelper
import com.liulishuo.vira.book.tetris.common.RectF
import com.liulishuo.vira.book.tetris.common.TetrisColor
import com.liulishuo.vira.book.tetris.common.labelPrimary
import com.liulishuo.vira.book.tetris.common.TetrisStyle
import com.liulishuo.vira.book.tetris.config.PaintConfig
import com.liulishuo.vira.book.tetris.TetrisPage
import com.liulishuo.vira.book.tetris.tag.base.Block
import com.liulishuo.vira.book.tetris.tag.base.DrawableBlockTag

internal class LI(private val order: Boolean, override val box: RectF = RectF()) : Block(
        padding = RectF(UiUtils.dpToPxFloat(31), 0f, 0f, 0f),
        margin = RectF(0f, 0f, 0f, UiUtils.dpToPxFloat(10)),
        style = TetrisStyle(18f, lineHeight = 1.2f, colorName = TetrisColor.labelPrimary())
), DrawableBlockTag {

    override fun contains(page: TetrisPage): DrawableBlockTag.Consume {
        return super<DrawableBlockTag>.contains(page)
    }

    override fun onDraw(context: Context, canvas: Canvas) {
        val paint = DrawHelper.preparePaint(context, PaintConfig.LI)
        // The right side still reads the inherited index property, because the new local is not
        // yet in scope in its own initializer; an index of 2 gives "3".
        val index = (index + 1).toString()

        // Ascent is negative above the baseline, so negating it and adding it to box.top puts the
        // baseline where the tallest glyphs' tops meet the box top.
        val ascent = -paint.fontMetrics.ascent

        // Ordered lists show the item number, unordered ones a bullet
        if (order) {
            canvas.drawText(index, box.left + UiUtils.dpToPxFloat(5), box.top + ascent, paint)
        } else {
            canvas.drawCircle(
                    box.left + UiUtils.dpToPxFloat(11),
                    box.top + UiUtils.dpToPxFloat(11),
                    UiUtils.dpToPxFloat(2),
                    paint
            )
        }
    }
}
