/*
 * Popup offering two copy actions: each puts one ContentFactory text on the clipboard as plain
 * text, then dismisses. The content is measured at construction, so callers can place the popup
 * before showing it. arrowView tracks the arrow in use, so switchToTopArrow must come before
 * positionArrow for the offset to land on the top arrow.
 */
package com.liulishuo.ui.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.Range
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.R

class CopyPopupWindow(context: Context, private val contentFactory: ContentFactory) : PopupWindow(LayoutInflater.from(context).inflate(R.layout.popuip_long_press_options, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
    private val clipboardManager: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    private var arrowView: ImageView = contentView.findViewById(R.id.iv_bottom_arrow)

    init {
        isOutsideTouchable = true
        // A background drawable together with outside-touchable lets taps outside the popup
        // dismiss it.
        setBackgroundDrawable(BitmapDrawable())

        contentView.findViewById<TextView>(R.id.tv_copy_line).setOnClickListener {
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, contentFactory.singleLineText))
            dismiss()
        }
        contentView.findViewById<TextView>(R.id.tv_copy_whole).setOnClickListener {
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, contentFactory.wholeText))
            dismiss()
        }

        // Unspecified specs let the content report its wrap-content size, which CopyHelper reads
        // before showing.
        contentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
    }

    fun switchToTopArrow() {
        arrowView.visibility = View.GONE
        arrowView = contentView.findViewById(R.id.iv_top_arrow)
        arrowView.visibility = View.VISIBLE
    }

    fun positionArrow(mode: PositionMode, popupLeft: Int, anchorCenterX: Int) {
        // Sets the arrow's shift limit to half the popup width minus 23dp. Example: a width of
        // 200px with 23dp as 69px gives 31, so the range is -31..31.
        var deviation = contentView.measuredWidth / 2 - UiUtils.dpToPxInt(23)
        var range = Range<Int>(-deviation, deviation)
        when (mode) {
            PositionMode.LEFT -> {
                if (popupLeft < 0) {
                    // With popupLeft -60 and anchor centre 40, deviation becomes 100 - 40 = 60; it
                    // is clamped to 31, so translationX is -31.
                    deviation = contentView.measuredWidth / 2 - anchorCenterX
                    arrowView.translationX = -range.clamp(deviation).toFloat()
                } else {
                    arrowView.translationX = -arrowView.measuredWidth / 2f
                }
            }
            PositionMode.RIGHT -> arrowView.translationX = arrowView.measuredWidth / 2f
        }
    }

    enum class PositionMode {
        LEFT, RIGHT
    }
}
