package com.liulishuo.vira.book.tetris.tag.base

import com.liulishuo.vira.book.tetris.common.RectF
import com.liulishuo.vira.book.tetris.common.TetrisAlign
import com.liulishuo.vira.book.tetris.common.TetrisStyle

/**
 * Block with a fixed height
 */
abstract class FixedHeightBlock(
    className: String = "",
    index: Int = -1,
    leadingWordIndex: Int = -1,
    padding: RectF = RectF(0F, 0F, 0F, 0F),
    margin: RectF = RectF(0F, 0F, 0F, 0F),
    style: TetrisStyle = TetrisStyle(),
    align: TetrisAlign = TetrisAlign.LEFT,
    val height: Float
) : Block(
    className,
    index,
    leadingWordIndex,
    padding,
    margin,
    style,
    align
)
