package com.liulishuo.vira.book.tetris.tag.base

import com.liulishuo.vira.book.tetris.common.RectF
import com.liulishuo.vira.book.tetris.common.TetrisAlign
import com.liulishuo.vira.book.tetris.common.TetrisStyle

/**
 * Block-level tag: passes block = true
 * to [TetrisTag] and carries an alignment.
 */
abstract class Block(
    className: String = "",
    index: Int = -1,
    leadingWordIndex: Int = -1,
    padding: RectF = RectF(0F, 0F, 0F, 0F),
    margin: RectF = RectF(0F, 0F, 0F, 0F),
    style: TetrisStyle = TetrisStyle(),
    var align: TetrisAlign = TetrisAlign.LEFT
) : TetrisTag(
    true,
    className,
    index,
    leadingWordIndex,
    padding,
    margin,
    style
)
