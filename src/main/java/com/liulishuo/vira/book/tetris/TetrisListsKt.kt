/*
 * Null-returning ArrayList helpers: first and last read by index, and removeLast pops the tail
 * element.
 */
package com.liulishuo.vira.book.tetris

import java.util.ArrayList

fun <T> ArrayList<T>.first(): T? = this.getOrNull(0)

fun <T> ArrayList<T>.last(): T? = this.getOrNull(this.size - 1)

fun <T> ArrayList<T>.removeLast(): T? = if (this.size > 0) {
    this.removeAt(this.size - 1)
} else {
    null
}
