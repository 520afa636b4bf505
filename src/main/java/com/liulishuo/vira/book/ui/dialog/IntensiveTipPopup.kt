/*
 * A wrap-content popup that shows the popup_intro_intensive_tip layout, inflated with parent's
 * layout params but not attached to it.
 */
package com.liulishuo.vira.book.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import com.liulishuo.vira.book.R

class IntensiveTipPopup(context: Context, parent: ViewGroup) : PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_intro_intensive_tip, parent, false)
        // A background drawable, even a transparent one, lets touches outside the popup dismiss
        // it.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        isTouchable = true
    }
}
