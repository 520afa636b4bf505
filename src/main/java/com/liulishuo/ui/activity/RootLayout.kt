/*
 * A FrameLayout that can only be built through create, which inflates the activity's layout
 * straight into it. It calls the listener set by setFirstFrameRenderedListener on the next
 * dispatchDraw, once, and then forgets it.
 */
package com.liulishuo.ui.activity

import android.app.Activity
import android.graphics.Canvas
import android.view.LayoutInflater
import android.widget.FrameLayout

/**
 * Content root of a BaseActivity: holds the activity's layout and reports the first frame drawn.
 */
class RootLayout private constructor(activity: Activity) : FrameLayout(activity) {

  companion object {
    fun create(activity: Activity, layoutId: Int): RootLayout {
      val rootLayout = RootLayout(activity)
      // Passing true attaches the inflated views to rootLayout, so the layout's root layout
      // parameters come from this FrameLayout.
      LayoutInflater.from(activity).inflate(layoutId, rootLayout, true)
      return rootLayout
    }
  }

  private var listener: FirstFrameRenderedListener? = null

  fun setFirstFrameRenderedListener(listener: FirstFrameRenderedListener?) {
    this.listener = listener
  }

  override fun dispatchDraw(canvas: Canvas) {
    super.dispatchDraw(canvas)
    listener?.let {
      // The field is cleared before the call, so later draws skip this listener, while a new
      // listener set inside the callback still fires on the next draw.
      listener = null
      it.onFirstFrameRendered()
    }
  }
}
