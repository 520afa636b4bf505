package com.liulishuo.vira.book.tetris.dom

import com.liulishuo.vira.book.tetris.common.TetrisColor
import com.liulishuo.vira.book.tetris.common.TetrisStyle
import com.liulishuo.vira.book.tetris.common.labelTertiary

/**
 * One character of an I+ definition shown after its word.
 */
class IPlusCharElement(char: Char) : CharElement(char, TetrisStyle(fontSize = 12f, colorName = TetrisColor.labelTertiary()))
