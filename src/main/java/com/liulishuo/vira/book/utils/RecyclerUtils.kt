/*
 * Small helpers: iterating over a slice of a list, finding the adapter position of a SnapHelper's
 * snap view, and formatting a ratio as a percentage.
 */
package com.liulishuo.vira.book.utils

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

inline fun <E> List<E>.offset(start: Int, count: Int, cb: (E) -> Unit) {
    // There is no bounds check: if start + count goes past the size, it throws. A count of zero or
    // less runs nothing.
    for (i in start until (start + count)) {
        cb(this[i])
    }
}

fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
    val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
    // Returns NO_POSITION when there is no layout manager or no snap view.
    val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
    return layoutManager.getPosition(snapView)
}

/**
 * make [Pair<Int, Int>] to percentage
 * */
fun Pair<Int, Int>.toPercentage(): String {
    // Keeps one decimal and drops it when it is zero: (1, 3) gives "33.3%", while (1, 2) gives
    // "50.0", which becomes "50%".
    val str = "%.1f".format(
            first.toFloat() * 100 / second.toFloat()
    )

    val fileStr = str.substring(str.indexOf('.') + 1)
    return if (fileStr.all { n -> n == '0' }) {
        "${str.substring(0, str.indexOf('.'))}%"
    } else {
        "$str%"
    }
}
