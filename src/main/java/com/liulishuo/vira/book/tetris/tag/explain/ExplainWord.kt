/*
 * Lays out an explanation word in size 24 bold text with the labelPrimary color and a 28dp left
 * padding. To the left of the text it draws the same numbered circle as Explain: radius 9dp,
 * centered 9dp from the box's left edge and 15dp from its top, holding leadingWordIndex + 1.
 */
package com.liulishuo.vira.book.tetris.tag.explain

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

internal class ExplainWord(override val box: RectF = RectF()) : Block(
        padding = RectF(UiUtils.dpToPxFloat(28), 0f, 0f, 0f),
        style = TetrisStyle(24f, bold = true, colorName = TetrisColor.labelPrimary())
), DrawableBlockTag {

    override fun contains(page: TetrisPage): DrawableBlockTag.Consume {
        return super<DrawableBlockTag>.contains(page)
    }

    override fun onDraw(context: Context, canvas: Canvas) {
        val text = (leadingWordIndex + 1).toString()

        // The circle spans box.left to box.left + 18dp horizontally and top + 6dp to top + 24dp
        // vertically, so it is narrower than the 28dp left padding.
        canvas.drawCircle(
                box.left + UiUtils.dpToPxFloat(9),
                box.top + UiUtils.dpToPxFloat(6) + UiUtils.dpToPxFloat(9),
                UiUtils.dpToPxFloat(9),
                DrawHelper.preparePaint(context, config = PaintConfig.LEADING_BACKGROUND)
        )

        // Number centered inside the circle
        DrawHelper.withRect {
            val indexPaint = DrawHelper.preparePaint(context, config = PaintConfig.LEADING_INDEX)

            // The digits are measured first so their exact center can be subtracted from the
            // circle's center. This centers the text both ways for any number of digits.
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
