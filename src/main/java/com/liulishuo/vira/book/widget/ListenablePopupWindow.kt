/*
 * Lets a popup notify several dismiss listeners. A single internal listener registered with
 * PopupWindow passes each dismissal on to every listener in a list.
 */
package com.liulishuo.vira.book.widget

import android.view.View
import android.widget.PopupWindow

class ListenablePopupWindow(
    contentView: View,
    width: Int,
    height: Int,
    focusable: Boolean
) : PopupWindow(contentView, width, height, focusable) {

    private val dismissListeners = arrayListOf<PopupWindow.OnDismissListener>()

    init {
        super.setOnDismissListener(object : OnDismissListener {
            override fun onDismiss() {
                dismissListeners.forEach { listener -> listener.onDismiss() }
            }
        })
    }

    /**
     * Appends instead of replacing and skips a listener already in the list, while
     * addDismissListener below adds without that check.
     */
    override fun setOnDismissListener(onDismissListener: OnDismissListener) {
        if (!dismissListeners.contains(onDismissListener)) {
            dismissListeners.add(onDismissListener)
        }
    }

    fun addDismissListener(onDismissListener: OnDismissListener) {
        dismissListeners.add(onDismissListener)
    }
}
