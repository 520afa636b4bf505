/*
 * Makes a view show a copy popup on long press. The popup is centred above the view, or moved
 * below it when it would start above the restrict area. Its arrow is aimed at the view's centre.
 * Each press builds a new CopyPopupWindow, reads its pre-measured size, then places it and shows
 * it.
 */
package com.liulishuo.ui.utils

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import com.liulishuo.sdk.util.ViewUtil
import com.liulishuo.ui.utils.CopyPopupWindow.PositionMode

fun View.makeCopyAllowed(singleLineFetcher: TextProvider, wholeFetcher: TextProvider, restrictAreaInWindow: Rect = Rect(0, 0, ViewUtil.getScreenWidth(), ViewUtil.getScreenHeight())) {
    this.isLongClickable = true
    this.setOnLongClickListener {
        val window = CopyPopupWindow(this.context, ContentFactory(singleLineFetcher, wholeFetcher))
        val anchorLocationOnScreen = IntArray(2)
        this.getLocationInWindow(anchorLocationOnScreen)
        // Example: anchor x 10, anchor width 60, popup width 200 gives 10 + (60 - 200) / 2 = -60.
        var popupLeft = anchorLocationOnScreen[0] + (this.measuredWidth - window.contentView.measuredWidth) / 2
        var popupTop = anchorLocationOnScreen[1] - window.contentView.measuredHeight
        if (popupTop < restrictAreaInWindow.top) {
            //popup 展示不完全时放到下面
            val downShiftedPopupTop = anchorLocationOnScreen[1] + this.measuredHeight
            // The popup moves below only if it then ends above the restrict bottom; otherwise it
            // stays above, cut off at the top.
            if (downShiftedPopupTop + window.contentView.measuredHeight < restrictAreaInWindow.bottom) {
                popupTop = downShiftedPopupTop
                window.switchToTopArrow()
            }
        }
        // A popup at least as wide as the anchor takes LEFT mode, where a negative popupLeft makes
        // positionArrow shift the arrow.
        if (this.measuredWidth > window.contentView.measuredWidth) {
            window.positionArrow(PositionMode.RIGHT, popupLeft, anchorLocationOnScreen[0] + this.measuredWidth / 2)
        } else {
            window.positionArrow(PositionMode.LEFT, popupLeft, anchorLocationOnScreen[0] + this.measuredWidth / 2)
        }
        window.showAtLocation(this, Gravity.NO_GRAVITY, popupLeft, popupTop)
        // Returning true consumes the long press.
        true
    }
}
