/*
 * Wraps a Token as an inline tag, with a validity flag and word index defaulting to false and 0.
 */
package com.liulishuo.vira.book.tetris.tag.words

import com.liulishuo.model.word.wsd.Token
import com.liulishuo.vira.book.tetris.tag.base.Inline

class WSD(val token: Token) : Inline() {
    var valid: Boolean = false
    var wordIndex: Int = 0
}
