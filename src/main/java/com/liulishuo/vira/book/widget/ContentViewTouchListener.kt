/*
 * Forwards every touch on a view to one gesture detector and returns whether the detector consumed
 * the event.
 */
package com.liulishuo.vira.book.widget

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

internal class ContentViewTouchListener(private val detector: GestureDetector)
    : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return detector.onTouchEvent(event)
    }
}
