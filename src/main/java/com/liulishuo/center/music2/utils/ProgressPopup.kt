/*
 * Shows a small non-focusable popup above a SeekBar's thumb with a playback position and the total
 * duration, and returns a listener that drives it. show2 inflates the layout, builds the window
 * and shows it at the computed offset. As the position changes, the caller uses updatePosition,
 * which rewrites the position text and moves the window to follow the thumb. The caller then calls
 * dismiss2 to close it. The first placement and every later move use the same offset calculation,
 * based on the anchor's location in its window and the thumb's bounds.
 */
package com.liulishuo.center.music2.utils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import com.liulishuo.center.R
import com.liulishuo.center.music2.ui.formatMillis
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.sdk.util.ViewUtil

object ProgressPopup {
    fun show2(context: Context, anchor: SeekBar, position: Long, duration: Long): ProgressPopupListener {
        val view = LayoutInflater.from(context).inflate(R.layout.popup_progress, null)
        val popup = ProgressPopupWindow(view, position, duration, anchor)
        popup.isOutsideTouchable = true
        popup.animationStyle = R.style.ProgressPopupWindowAnim
        popup.show()
        return popup
    }

    /**
     * The window is the returned listener itself, so the caller holds the live PopupWindow through
     * the interface.
     */
    private class ProgressPopupWindow(view: View, private val positionMs: Long, private val durationMs: Long, private val anchor: SeekBar)
        : PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false), ProgressPopup.ProgressPopupListener {

        private val tvPosition = contentView.findViewById<TextView>(R.id.tv_progress).apply {
            text = formatMillis(positionMs)
        }

        private val tvDuration = contentView.findViewById<TextView>(R.id.tv_duration).apply {
            text = formatMillis(durationMs)
        }

        override fun dismiss2() {
            dismiss()
        }

        override fun updatePosition(position: Long) {
            tvPosition.text = formatMillis(position)
            val offsets = computeOffset()
            // Passing -1 for width and height keeps the current size, so only the position
            // changes.
            update(offsets[0], offsets[1], -1, -1)
        }

        private fun computeOffset(): IntArray {
            val viewInWindowPosition = IntArray(2)
            anchor.getLocationInWindow(viewInWindowPosition)
            val popupSize = ViewUtil.measureView(contentView)
            // X centers the popup on the thumb: anchor x, plus left padding, minus thumbOffset,
            // plus the thumb's center x, minus half the measured popup width. Y puts the popup's
            // bottom 20dp above the anchor's top.
            return intArrayOf(
                    viewInWindowPosition[0] + anchor.paddingLeft - anchor.thumbOffset + anchor.thumb.bounds.centerX() - popupSize[0] / 2,
                    viewInWindowPosition[1] - UiUtils.dpToPxInt(20) - popupSize[1]
            )
        }

        fun show() {
            val point = computeOffset()
            showAtLocation(anchor, Gravity.NO_GRAVITY, point[0], point[1])
        }

    }

    interface ProgressPopupListener {
        fun updatePosition(position: Long)
        fun dismiss2()
    }
}
