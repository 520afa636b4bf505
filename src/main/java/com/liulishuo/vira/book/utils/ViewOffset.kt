package com.liulishuo.vira.book.utils

import android.view.View

/**
 * Calc the distance of this to [target], which must be one of its ancestors.
 * Throws if the parent chain ends before [target] is reached.
 *
 * @return Int of value
 */
fun View.topToTargetParent(target: View): Int {
    return if (parent == target) {
        top
    } else {
        // Each level adds its own top: top 10 inside a view at top 20 gives 30.
        top + (parent as View).topToTargetParent(target)
    }
}
