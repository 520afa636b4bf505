/*
 * String and Stack helpers: word cleanup, tag-path joining, a null-on-empty pop and an
 * English-word check.
 */
package com.liulishuo.vira.book.tetris

import com.liulishuo.vira.book.tetris.tag.base.TetrisTag
import java.util.Locale
import java.util.Stack

private val cleanWordRegex = "".toRegex()

internal fun String?.cleanWord(): String? {
    if (this == null) {
        return null
    }
    // Drops the pattern's matches, then keeps the leading part before each delimiter
    return replace(cleanWordRegex, "").split(*charArrayOf()).first().split(*charArrayOf()).first().trim()
}

internal fun Stack<TetrisTag>.joinTags(): String = joinToString(" -> ") { it.toString() }

internal fun <T> Stack<T>.safePop(): T? = if (this.isEmpty()) {
    null
} else {
    this.pop()
}

/**
 * Lowercases the text, then requires every char to fall in the given range or be a hyphen. An
 * empty string passes, since all() over no chars is true.
 */
internal fun String?.isEnglishWordLike(): Boolean {
    if (this == null) {
        return false
    }
    return lowercase(Locale.getDefault()).all { it in '`'..'{' || it == '-' }
}
