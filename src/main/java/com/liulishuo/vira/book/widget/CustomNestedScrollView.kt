/*
 * Turns NestedScrollView touch and scroll callbacks into start and stop events. A touch down marks
 * dragging and reports a start with state 1. Lifting or cancelling the touch posts stopCheck to
 * run 100 ms later. Every scroll change after the finger is up, as during a fling, posts it again,
 * so the stop and state 0 arrive 100 ms after the last movement.
 */
package com.liulishuo.vira.book.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * A NestedScrollView that tells its [Listener] when the user starts scrolling, when the scroll stops
 * (and whether a fling ended it), and each change of its state: 1 while moving, 0 at rest.
 */
class CustomNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NestedScrollView(context, attrs) {

    private var listener: Listener? = null
    private var dragging = false
    private var flung = false
    private val stopCheck = Runnable {
        if (!dragging) {
            listener?.onScrollStop(flung)
            flung = false
            listener?.onScrollStateChanged(this, 0)
        }
    }

    fun setOnScrollListener(listener: Listener) {
        this.listener = listener
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragging = true
                flung = false
                // A check still pending from the previous gesture is dropped; this gesture's own
                // up posts a fresh one.
                removeCallbacks(stopCheck)
                listener?.onScrollStart()
                listener?.onScrollStateChanged(this, 1)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // Even a tap that never scrolled gets its stop 100 ms after lifting.
                // super.onTouchEvent may then call fling, which sets flung before the check runs.
                postDelayed(stopCheck, STOP_DELAY)
            }
        }
        return super.onTouchEvent(ev)
    }

    override fun fling(velocityY: Int) {
        flung = true
        super.fling(velocityY)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Listeners get every scroll change, with dragging telling finger movement apart from
        // momentum.
        listener?.onScrollChanged(this, dragging, l, t, oldl, oldt)
        if (!dragging) {
            removeCallbacks(stopCheck)
            postDelayed(stopCheck, STOP_DELAY)
        }
    }

    abstract class Listener {
        abstract fun onScrollStart()
        abstract fun onScrollStop(hasFling: Boolean)
        abstract fun onScrollStateChanged(nsView: CustomNestedScrollView?, scrollState: Int)
        abstract fun onScrollChanged(nsView: CustomNestedScrollView?, dragging: Boolean, x: Int, y: Int, oldX: Int, oldy: Int)
    }

    private companion object {
        const val STOP_DELAY = 100L
    }
}
