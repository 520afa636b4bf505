package com.liulishuo.vira.book.utils

/**
 * Runs the action on the elements from offset, at most length of them, within the list's bounds.
 */
fun <T> List<T>.forEachInRange(offset: Int, length: Int, action: (T) -> Unit) {
    for (i in offset until minOf(offset + length, size)) {
        action(this[i])
    }
}
