/*
 * Measures each direct child of a ViewGroup to the same exact width and height, ignoring the
 * child's own layout params; forEachChild supplies the traversal.
 */
package com.liulishuo.vira.exercises.utils

import android.view.View
import android.view.ViewGroup

object ViewGroupMeasurer {
    fun measureChildren(viewGroup: ViewGroup, width: Int, height: Int) {
        forEachChild(viewGroup) { v, _ ->
            v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        }
    }

    /**
     * Calls block in index order, passing each child and its position; an empty group never calls
     * block.
     */
    fun forEachChild(viewGroup: ViewGroup, block: (View, Int) -> Unit) {
        (0 until viewGroup.childCount)
                .asSequence()
                .map { viewGroup.getChildAt(it) }
                .forEachIndexed { index, v -> block(v, index) }
    }
}
