/*
 * The view reports its own isFocus flag in place of real focus, so a MARQUEE ellipsize keeps
 * scrolling without the view holding focus. setMarqueeEnable switches that flag and moves
 * ellipsize between MARQUEE and END.
 */
package com.liulishuo.center.music.ui

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView

/**
 * 跑马灯需要view一直聚焦：isFocused 和焦点回调都使用 isFocus，确保跑马灯正常聚焦滚动
 */
class MarqueeTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    private var isFocus = true

    fun setMarqueeEnable(isFocus:Boolean){
        // Calling it again with the same value does nothing.
        if (this.isFocus != isFocus){
            this.isFocus = isFocus
            ellipsize = if (isFocus) {
                TextUtils.TruncateAt.MARQUEE
            } else  {
                TextUtils.TruncateAt.END
            }
            // Replaying the window-focus change with the new flag lets TextView start or stop the
            // marquee at once.
            onWindowFocusChanged(isFocus)
        }
    }

    override fun isFocused(): Boolean {
        return isFocus
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        // The real focused argument is ignored and the stored flag is passed on instead.
        super.onFocusChanged(isFocus, direction, previouslyFocusedRect)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(isFocus)
    }

}
