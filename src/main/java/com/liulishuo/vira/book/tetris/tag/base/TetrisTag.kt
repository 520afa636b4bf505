package com.liulishuo.vira.book.tetris.tag.base

import com.liulishuo.vira.book.tetris.common.RectF
import com.liulishuo.vira.book.tetris.common.TetrisStyle
import java.io.Serializable
import jodd.lagarto.dom.Element

/**
 * [element] is transient and is not
 * serialized with the tag; it may be null.
 */
abstract class TetrisTag(
    val block: Boolean,
    var className: String,
    var index: Int,
    var leadingWordIndex: Int,
    var padding: RectF,
    var margin: RectF,
    var style: TetrisStyle,
    var hasNoNextSibling: Boolean = false,
    @Transient var element: Element? = null
) : Serializable
