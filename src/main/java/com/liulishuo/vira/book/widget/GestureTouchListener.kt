/*
 * Forwards every touch on a view to a GestureDetector and returns the detector's result as whether
 * the touch was consumed.
 */
package com.liulishuo.vira.book.widget

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

internal class GestureTouchListener(
    private val detector: GestureDetector
) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return detector.onTouchEvent(event!!)
    }
}
