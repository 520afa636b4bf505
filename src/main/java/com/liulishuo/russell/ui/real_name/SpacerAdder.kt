package com.liulishuo.russell.ui.real_name

import android.view.View
import android.widget.LinearLayout

// Adds an empty view that takes up the remaining weight between icons.
class SpacerAdder(private val layout: LinearLayout) : () -> Unit {
    override fun invoke() {
        val view = View(layout.context)
        // Zero size with weight 1 makes all spacers share the leftover width equally.
        val params = LinearLayout.LayoutParams(0, 0)
        params.weight = 1.0f
        view.layoutParams = params
        layout.addView(view)
    }
}
