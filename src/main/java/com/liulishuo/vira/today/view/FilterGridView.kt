package com.liulishuo.vira.today.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView

class FilterGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GridView(context, attrs) {

  // Measure with an unbounded height so every row is laid out
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // MeasureSpec keeps its mode in the top two bits, so the size must fit in the remaining 30.
    // AT_MOST lets the grid report its full content height.
    val expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2,
        View.MeasureSpec.AT_MOST)
    super.onMeasure(widthMeasureSpec, expandSpec)

  }
}
