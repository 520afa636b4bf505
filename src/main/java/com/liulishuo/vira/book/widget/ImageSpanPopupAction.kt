/*
 * Fills an image-span popup's content, whose image view shows a bitmap loaded from the span's
 * source.
 */
package com.liulishuo.vira.book.widget

import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import com.liulishuo.vira.book.BookResources
import com.liulishuo.vira.book.tetris.TetrisSpan
import com.liulishuo.vira.book.tetris.common.DrawHelper

internal class ImageSpanPopupAction(
    private val span: TetrisSpan.ImageSpan
) : Function2<PopupWindow, View, Unit> {
    override fun invoke(popupWindow: PopupWindow, view: View) {
        val ivImage = view.findViewById<ImageView>(BookResources.id.iv_image)
        ivImage.setImageBitmap(DrawHelper.loadBitmap(span.src))
        // The listener sits on the whole content view, not only the image, so any tap inside the
        // popup dismisses it.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                popupWindow.dismiss()
            }
        })
    }
}
