/*
 * Detects a double tap by counting ACTION_DOWN events, each of which schedules a check 300 ms
 * later. The check fires the callback only when exactly two presses are counted, then clears every
 * pending check and resets the count. onTouch returns false, so the view's other touch handling
 * still runs.
 */
package com.liulishuo.vira.utils

import android.os.Handler
import android.view.MotionEvent
import android.view.View

class DoubleClickListener (doubleClickCallBack: DoubleClickCallBack): View.OnTouchListener{

    private var count = 0
    private var timeout = 300L
    private var clickCallback:DoubleClickCallBack? = doubleClickCallBack
    /**
     * Handler() binds to the looper of the thread that constructs the listener.
     */
    private var handler: Handler? = Handler()

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN){
            count ++
            handler?.postDelayed({
                // For presses at 0 and 200 ms, the check at 300 ms sees a count of 2, fires the
                // callback and removes the second check, while three quick presses reach 3 and
                // fire nothing.
                if (count == 2){
                    clickCallback?.onDoubleClick()
                }
                handler?.removeCallbacksAndMessages(null)
                count = 0
            },timeout)
        }
        return false
    }

    fun cancelPending() {
        handler?.removeCallbacksAndMessages(null)
    }

    interface DoubleClickCallBack{
        fun onDoubleClick()
    }

}
