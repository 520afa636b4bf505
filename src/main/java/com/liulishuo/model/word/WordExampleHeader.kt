/*
 * Heads one word entry's examples with its list of word kinds and a text, compared by value over
 * both fields.
 */
package com.liulishuo.model.word

import com.liulishuo.model.word.universal.WordKind

class WordExampleHeader(val pos: List<WordKind>? = null, val text: String? = null) : WordItem() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WordExampleHeader) return false

        if (pos != other.pos) return false
        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pos?.hashCode() ?: 0
        // Calling hashCode on a null String? uses Kotlin's nullable extension, which returns 0,
        // matching how a null pos is handled above.
        result = 31 * result + text.hashCode()
        return result
    }

    override fun toString(): String {
        return "WordExampleHeader(pos=$pos, text=$text)"
    }

}
