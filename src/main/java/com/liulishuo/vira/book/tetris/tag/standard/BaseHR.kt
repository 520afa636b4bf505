/*
 * Shared base for horizontal rules: a fixed-height block whose height and margin come from the
 * subclass, drawing through DrawableBlockTag and calling that interface's contains explicitly.
 */
package com.liulishuo.vira.book.tetris.tag.standard

import com.liulishuo.vira.book.tetris.common.RectF
import com.liulishuo.vira.book.tetris.TetrisPage
import com.liulishuo.vira.book.tetris.tag.base.DrawableBlockTag
import com.liulishuo.vira.book.tetris.tag.base.FixedHeightBlock

internal abstract class BaseHR(height: Float, margin: RectF) : FixedHeightBlock(margin = margin, height = height), DrawableBlockTag {

    override fun contains(page: TetrisPage): DrawableBlockTag.Consume {
        return super<DrawableBlockTag>.contains(page)
    }
}
