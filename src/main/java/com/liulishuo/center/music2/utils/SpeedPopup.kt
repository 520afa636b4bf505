/*
 * Shows a focusable popup of playback speeds above an anchor view and reports the tapped speed
 * through a callback. Each child of the inflated layout is matched by index to the speeds array,
 * so the child order must follow that array. When the hosting Activity window is fullscreen, a
 * DefaultPopupAnimHook runs around showing. It makes the popup unfocusable first, then sets its
 * content's system UI flags and turns focus back on. Otherwise no hook runs.
 */
package com.liulishuo.center.music2.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams
import android.widget.PopupWindow
import com.liulishuo.center.R
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.extension.forEachIndexed

object SpeedPopup {
    fun show(context: Context, anchor: View,
             isRtl: Boolean, callback: (speed: Float) -> Unit) {
        // If the context is not an Activity or has no window attributes, animHooks stays null and
        // both hook calls are skipped.
        val animHooks = (context as? Activity)?.window?.attributes?.run {
            createAnimHook((flags and LayoutParams.FLAG_FULLSCREEN) == LayoutParams.FLAG_FULLSCREEN)
        }
        val contentView = LayoutInflater.from(context).inflate(R.layout.popup_speed, null)
        val window = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true)
        window.isOutsideTouchable = true
        window.isFocusable = true
        window.setBackgroundDrawable(BitmapDrawable())
        window.animationStyle =
                if (isRtl) R.style.SpeedRightPopupWindowAnim
                else R.style.SpeedLeftPopupWindowAnim
        val viewInWindowPosition = IntArray(2)
        anchor.getLocationInWindow(viewInWindowPosition)
        animHooks?.onBeforeShow(window)
        // For RTL the popup shifts 40dp left of the anchor. Y subtracts popupHeight, which is
        // derived from the speed count rather than measured, plus a 20dp gap.
        window.showAtLocation(anchor, Gravity.NO_GRAVITY,
                if (isRtl) viewInWindowPosition[0] - UiUtils.dpToPxInt(40)
                else viewInWindowPosition[0],
                viewInWindowPosition[1] - UiUtils.dpToPxInt(20) - popupHeight)
        animHooks?.onAfterShow(window)
        (contentView as ViewGroup).forEachIndexed { view, index ->
            view.isClickable = true
            view.setOnClickListener {
                // A child whose index is past the end of speeds gets no callback but still
                // dismisses the popup.
                speeds.getOrNull(index)?.run(callback)
                window.dismiss()
            }
        }
    }

    private fun createAnimHook(isFullScreen: Boolean): PopupAnimHook? {
        // Non-fullscreen windows get no hook, so the popup is shown focusable with no extra steps.
        if (!isFullScreen) return null
        return DefaultPopupAnimHook()
    }

    interface PopupAnimHook {
        fun onBeforeShow(popupWindow: PopupWindow)
        fun onAfterShow(popupWindow: PopupWindow)
    }

    class DefaultPopupAnimHook : PopupAnimHook {
        override fun onBeforeShow(popupWindow: PopupWindow) {
            popupWindow.isFocusable = false
        }

        override fun onAfterShow(popupWindow: PopupWindow) {
            popupWindow.contentView.run {
                systemUiVisibility = 0x1706
                // Focus is restored only after the flags are set, and update() applies the change
                // to the window already on screen.
                popupWindow.isFocusable = true
                popupWindow.update()
            }
        }
    }

    private val speeds = arrayOf(0.8f, 1.0f, 1.25f, 1.5f, 2.0f)
    private val popupWidth = UiUtils.dpToPxInt(93)
    /**
     * Assumes 44dp per option row, so the five speeds give 220dp.
     */
    private val popupHeight = UiUtils.dpToPxInt(44) * speeds.size

}
