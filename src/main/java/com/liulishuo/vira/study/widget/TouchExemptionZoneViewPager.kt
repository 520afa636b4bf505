/*
 * A ViewPager that will not swipe when a touch lands inside a settable rectangle or when swiping
 * is switched off, so that children under that area get the gesture instead. Both touch hooks use
 * the same rectangle and flag. Both turn an IllegalArgumentException from the base pager into an
 * unhandled event. The intercept hook also emits on an optional subject each time it runs while
 * swiping is enabled.
 */
package com.liulishuo.vira.study.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import rx.subjects.BehaviorSubject

class TouchExemptionZoneViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ViewPager(context, attrs) {

    // touches inside this area are left to the pager's children
    private val exemptionZone = Rect()

    var mDisableSwipe = false

    var mOnInterceptTouchSubject: BehaviorSubject<Any>? = null

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        @Suppress("TooGenericExceptionCaught", "SwallowedException")
        return try {
            // The checks short-circuit, so the base pager never sees events inside the zone or
            // while swiping is disabled. For example, with a zone of (0,0,100,100), a touch at
            // (10,10) returns false without scrolling.
            !exemptionZone.contains(ev.x.toInt(), ev.y.toInt()) && !mDisableSwipe && super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // ignore illegal input
            false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!mDisableSwipe)
            // Emits a null signal on each intercept check, before the zone test, so it also fires
            // for touches inside the zone.
            mOnInterceptTouchSubject?.onNext(null)
        @Suppress("TooGenericExceptionCaught", "SwallowedException")
        return try {
            !exemptionZone.contains(ev.x.toInt(), ev.y.toInt()) && !mDisableSwipe && super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // ignore illegal input
            false
        }
    }

    fun setExemptionZone(rect: Rect) {
        // Copies the coordinates, so later changes to the caller's Rect do not move the zone. The
        // zone is compared against the event's x/y in the pager's own coordinates.
        exemptionZone.set(rect)
    }

}
