/*
 * Block quote tag with a 30 dp bottom margin that draws only a 2 dp wide bar down the left edge of
 * its box. Its contains goes through the shared ConsumeResolver, so page overlap follows the same
 * line-span rules.
 */
package com.liulishuo.vira.book.tetris.tag.blockqoute

import android.content.Context
import android.graphics.Canvas
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.vira.book.tetris.TetrisPage
import com.liulishuo.vira.book.tetris.common.DrawHelper
import com.liulishuo.vira.book.tetris.common.RectF
import com.liulishuo.vira.book.tetris.config.PaintConfig
import com.liulishuo.vira.book.tetris.tag.base.Block
import com.liulishuo.vira.book.tetris.tag.base.DrawableBlockTag
import com.liulishuo.vira.book.tetris.tag.base.DrawableBlockTag.ConsumeResolver

class BLOCKQUOTE(
    override val box: RectF = RectF(),
) : Block(
    margin = RectF(0F, 0F, 0F, UiUtils.dpToPxFloat(30)),
), DrawableBlockTag {

    override fun contains(page: TetrisPage): DrawableBlockTag.Consume {
        return ConsumeResolver.resolveConsume(this, page)
    }

    override fun onDraw(context: Context, canvas: Canvas) {
        DrawHelper.withRectF {
            set(box.left, box.top, box.right, box.bottom)
            // Narrow the rect to a 2 dp strip starting at box.left, keeping the box's full height.
            right = left + UiUtils.dpToPxFloat(2)
            canvas.drawRect(
                this,
                DrawHelper.preparePaint(
                    context,
                    PaintConfig.BLOCKQUOTE
                )
            )
        }
    }
}
