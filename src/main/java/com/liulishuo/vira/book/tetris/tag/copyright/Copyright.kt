package com.liulishuo.vira.book.tetris.tag.copyright

import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.vira.book.tetris.common.RectF
import com.liulishuo.vira.book.tetris.common.TetrisColor
import com.liulishuo.vira.book.tetris.common.TetrisStyle
import com.liulishuo.vira.book.tetris.common.labelTertiary
import com.liulishuo.vira.book.tetris.tag.base.Block

/**
 * The copyright note of a chapter, under a rule.
 */
class Copyright : Block(margin = RectF(0f, UiUtils.dpToPxFloat(30), 0f, 0f), style = TetrisStyle(12f, colorName = TetrisColor.labelTertiary()))
