package com.liulishuo.vira.book.tetris.tag.base

import com.liulishuo.vira.book.tetris.common.RectF
import com.liulishuo.vira.book.tetris.common.TetrisStyle

/**
 * Inline-level tag: passes block = false
 * to [TetrisTag].
 */
abstract class Inline(
    className: String = "",
    index: Int = -1,
    leadingWordIndex: Int = -1,
    padding: RectF = RectF(0F, 0F, 0F, 0F),
    margin: RectF = RectF(0F, 0F, 0F, 0F),
    style: TetrisStyle = TetrisStyle()
) : TetrisTag(
    false,
    className,
    index,
    leadingWordIndex,
    padding,
    margin,
    style
)
