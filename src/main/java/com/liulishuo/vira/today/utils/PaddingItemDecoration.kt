/*
 * RecyclerView decoration that reserves space below every item except the last and draws a filled
 * bar of height size in that space, inset by paddingLeft and paddingRight. getItemOffsets and
 * onDraw share the same last-position test, so the gap and the bar stay in step, and subclasses
 * can override isNotLastPosition to choose which items get a bar.
 */
package com.liulishuo.vira.today.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

open class PaddingItemDecoration(@ColorInt color: Int, private val paddingLeft: Int, private val paddingRight : Int, private val size : Int, private val spacing : Int)  :
        RecyclerView.ItemDecoration() {
  private var paint = Paint()

  init {
    paint.style = Paint.Style.FILL
    paint.color = color
  }

  override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    super.onDraw(c, parent, state)
    val adapter = parent.adapter ?: return
    // The bar starts halfSpacing below the item: with spacing 10 and size 2, 12 px are reserved
    // and the bar spans child.bottom+5 to +7.
    val halfSpacing = spacing / 2
    val left = parent.paddingLeft
    val right = parent.width - parent.paddingRight
    for (i in 0 until parent.childCount) {
      val child = parent.getChildAt(i)
      val position = parent.getChildAdapterPosition(child)
      if (position.isNotLastPosition(adapter.itemCount)) {
        val top = child.bottom + halfSpacing
        val bottom = top + size
        c.drawRect((left + paddingLeft).toFloat(), top.toFloat(), right.toFloat() - paddingRight.toFloat(), bottom.toFloat(), paint)
      }
    }
  }


  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView,
                              state: RecyclerView.State) {
    val adapter = parent.adapter ?: return
    val position = parent.getChildAdapterPosition(view)
    if (position.isNotLastPosition(adapter.itemCount)) {
      // Only the bottom edge is set, so items keep no extra space on other sides.
      outRect.bottom = size + spacing
    }
  }

  open fun Int.isNotLastPosition(size : Int ) : Boolean = this < size - 1
}
