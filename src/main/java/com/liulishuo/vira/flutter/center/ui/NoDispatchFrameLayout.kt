/*
 * A FrameLayout that sends every touch event straight to its first child.
 */
package com.liulishuo.vira.flutter.center.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class NoDispatchFrameLayout : FrameLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    // 触摸事件直接交给第一个子 View 处理
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Needs at least one child; any other children never receive touches.
        return getChildAt(0).dispatchTouchEvent(ev)
    }

}
