/*
 * Draws the numbered marker of an explanation block, which has a 25dp bottom margin. The marker is
 * a filled circle of 9dp radius, centered 9dp right of the box's left edge and 15dp below its top,
 * with leadingWordIndex + 1 drawn in its middle.
 */
package com.liulishuo.vira.book.tetris.tag.explain

import android.content.Context
import android.graphics.Canvas
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.vira.book.tetris.common.DrawHelper
import com.liulishuo.vira.book.tetris.common.RectF
import com.liulishuo.vira.book.tetris.config.PaintConfig
import com.liulishuo.vira.book.tetris.TetrisPage
import com.liulishuo.vira.book.tetris.tag.base.Block
import com.liulishuo.vira.book.tetris.tag.base.DrawableBlockTag

internal class Explain(override val box: RectF = RectF()) : Block(margin = RectF(0f, 0f, 0f, UiUtils.dpToPxFloat(25))), DrawableBlockTag {

    override fun contains(page: TetrisPage): DrawableBlockTag.Consume {
        return super<DrawableBlockTag>.contains(page)
    }

    override fun onDraw(context: Context, canvas: Canvas) {
        // Shown numbers are one-based, so a leadingWordIndex of 0 draws "1".
        val text = (leadingWordIndex + 1).toString()

        canvas.drawCircle(
                box.left + UiUtils.dpToPxFloat(9),
                box.top + UiUtils.dpToPxFloat(6) + UiUtils.dpToPxFloat(9),
                UiUtils.dpToPxFloat(9),
                DrawHelper.preparePaint(context, config = PaintConfig.LEADING_BACKGROUND)
        )

        // Number centered inside the circle
        DrawHelper.withRect {
            val indexPaint = DrawHelper.preparePaint(context, config = PaintConfig.LEADING_INDEX)

            // getTextBounds gives the glyph bounds relative to the drawing origin, and subtracting
            // their exact center moves that center onto the circle's center; for example, bounds
            // with top -10 and bottom 0 put the baseline 5px below the center.
            indexPaint.getTextBounds(text, 0, text.length, this)
            canvas.drawText(
                    text,
                    box.left + UiUtils.dpToPxFloat(9) - exactCenterX(),
                    box.top + UiUtils.dpToPxFloat(6) + UiUtils.dpToPxFloat(9) - exactCenterY(),
                    indexPaint
            )
        }
    }
}
