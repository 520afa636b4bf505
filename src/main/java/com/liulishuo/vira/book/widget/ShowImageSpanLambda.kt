/*
 * Fills a popup's view with the bitmap loaded from an image span's source and makes the whole view
 * dismiss the popup when clicked.
 */
package com.liulishuo.vira.book.widget

import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import com.liulishuo.thanos.user.behavior.BehaviorTracker
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.tetris.TetrisSpan
import com.liulishuo.vira.book.tetris.common.TetrisHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class ShowImageSpanLambda(private val span: TetrisSpan.ImageSpan)
    : (PopupWindow, View) -> Unit {

    override fun invoke(popupWindow: PopupWindow, view: View) {
        // Loads the bitmap again on every invocation and waits for TetrisHelper to return it
        // before setting the image.
        view.findViewById<ImageView>(R.id.iv_image)
            .setImageBitmap(TetrisHelper.loadBitmap(span.src))
        // A click anywhere in the popup closes it
        view.setOnClickListener {
            // Dismisses first, then reports the click to both trackers, as the exercise click
            // listener does.
            popupWindow.dismiss()
            BehaviorTracker.trackViewClick(it)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
