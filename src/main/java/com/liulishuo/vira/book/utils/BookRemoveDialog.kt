/*
 * Shows a bottom-sheet dialog that asks the user to confirm removing a book. It logs analytics
 * when the dialog opens, on confirm and on cancel. The caller's listener runs only when the user
 * confirms.
 */
package com.liulishuo.vira.book.utils

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.vira.book.BookResources

object BookRemoveDialog {
    /**
     * 显示移除书籍的确认弹窗，并上报进入、确定删除和取消事件
     */
    fun showRemoveDialog(context: Context, title: String, bookId: String, pageName: String, listener: RemoveConfirmListener) {
        // The entry event, the confirm event and the cancel event all carry this same map of
        // parameters.
        val defaultParams = mapOf("category" to "book", "page_name" to pageName, "book_id" to bookId)

        // 进入页面
        AnalyticsTracker.trackEventWithLabel(pageName, "book", defaultParams)

        val dialog = BottomSheetDialog(context)
        dialog.setContentView(BookResources.Layout.dialog_remove_book)

        dialog.findViewById<TextView>(BookResources.DialogIds.tv_title)?.apply {
            // The book title is formatted into the localized title template.
            text = context.getString(BookResources.Strings.book_remove_title_template, title)
        }

        dialog.findViewById<TextView>(BookResources.DialogIds.tv_remove)?.apply {
            setOnClickListener {
                // 弹窗中点击确定
                AnalyticsTracker.trackEvent("confirm_delete", defaultParams)
                // The listener runs before the dialog closes. dismiss() does not call the
                // OnCancelListener, so confirming never also logs confirm_cancel.
                listener.onRemoveConfirmed()
                dialog.dismiss()
            }
        }

        // The cancel button calls cancel() rather than dismiss() so that the cancel listener below
        // fires. Back presses and outside taps go through that same listener.
        dialog.findViewById<TextView>(BookResources.DialogIds.tv_cancel)?.let { tv ->
            tv.setOnClickListener {
                // 弹窗中点击取消
                dialog.cancel()
            }
        }

        dialog.setOnCancelListener {
            // 弹窗取消
            AnalyticsTracker.trackEvent("confirm_cancel", defaultParams)
        }

        // ColorDrawable(0) is fully transparent, so the sheet container draws no background of its
        // own behind the layout.
        dialog.window?.findViewById<View>(BookResources.DialogIds.design_bottom_sheet)?.run {
            // transparent background
            background = ColorDrawable(0)
        }

        dialog.show()
    }

    /**
     * Called only when the remove button is tapped.
     */
    interface RemoveConfirmListener {
        fun onRemoveConfirmed()
    }
}
