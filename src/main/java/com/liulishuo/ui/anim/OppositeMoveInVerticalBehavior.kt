package com.liulishuo.ui.anim

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

class OppositeMoveInVerticalBehavior(context: Context?, set: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, set) {

    /**
     * Each change moves the child by the dependency's y in the opposite direction. The offset is
     * set, not added, so the child follows the dependency's current position.
     */
    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        moveChildOpposite(dependency.y, child)
        return true
    }

    private fun moveChildOpposite(offset: Float, view: View) {
        view.translationY = -offset
        view.invalidate()
    }

    /**
     * Every sibling counts as a dependency.
     */
    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return true
    }
}
