/*
 * Holds one definition line, an optional word kind with its text, compared by value over both
 * fields.
 */
package com.liulishuo.model.word

import com.liulishuo.model.word.universal.WordKind

class WordExplain(val pos: WordKind? = null, val text: String? = null) : WordItem() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WordExplain) return false

        if (pos != other.pos) return false
        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pos?.hashCode() ?: 0
        // For a null text the nullable hashCode extension returns 0, so WordExplain() with both
        // fields null hashes to 0.
        result = 31 * result + text.hashCode()
        return result
    }

    override fun toString(): String {
        return "WordExplain(pos=$pos, text=$text)"
    }

}
