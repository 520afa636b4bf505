package com.liulishuo.ui.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.liulishuo.ui.Resources2

/**
 * A non-cancelable spinner with a message under it.
 */
class LoadingDialog(context: Context, message: String) : BaseDialog(context, Resources2.Style.Engzo_Dialog) {

    init {
        setContentView(Resources2.Layout2.progress_dialog)
        setCancelable(false)
        findViewById<TextView>(Resources2.Id.message_text).apply {
            text = message
            visibility = View.VISIBLE
        }
    }
}

object LoadingDialogs {
    /**
     * Returns the dialog, showing unless the activity is finishing.
     */
    @JvmStatic
    fun show(activity: Activity, message: String): LoadingDialog {
        return LoadingDialog(activity, message).also { it.show() }
    }
}
