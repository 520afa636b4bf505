/*
 * A ViewPager that turns down all touch input, so users cannot swipe between pages, though code
 * can still change the page.
 */
package com.liulishuo.vira.book.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NonSwipeViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {
    override fun onInterceptTouchEvent(ev: MotionEvent?) = false
    override fun onTouchEvent(event: MotionEvent?) = false
}
