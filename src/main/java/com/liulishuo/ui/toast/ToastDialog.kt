/*
 * Shows a centered dialog that acts like a toast and displays a single message. The window layout
 * is applied in onCreate, after the content view is set. showDialog returns the dialog so calls
 * can be chained. dismissSafely hops to the activity's UI thread, reaching the activity through a
 * soft reference.
 */
package com.liulishuo.ui.toast

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.liulishuo.ui.Resources2
import java.lang.ref.SoftReference

class ToastDialog(activity: FragmentActivity, private val msg: String?) : Dialog(activity,Resources2.Style.toast_dialog_theme) {

    /**
     * Nothing shown here changes this value, so the window's y offset stays 0.
     */
    private var topMargin: Int = 0

    private val layoutResId: Int = Resources2.Layout2.block_toast_view

    /**
     * Held softly so the dialog does not keep the activity reachable; once it is collected,
     * dismissSafely does nothing.
     */
    private val activityRef: SoftReference<FragmentActivity?> = SoftReference(activity)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(this.layoutResId)
        this.applyWindowLayout()
        // With a null message, the TextView keeps whatever text the layout gives it.
        msg?.let {
            val view = this.findViewById<TextView>(Resources2.Id.toast_txt)
            view.text = it
        }
    }

    /**
     * A dialog that is already showing is dismissed before show runs again.
     */
    fun showDialog() : ToastDialog{
        if (this.isShowing) {
            this.dismiss()
        }
        super.show()
        return this
    }

    private fun applyWindowLayout() {
        this.setCanceledOnTouchOutside(false)
        val dialogWindow = this.window
        dialogWindow?.let {
            it.setWindowAnimations(Resources2.Style.scale_animation)
            val lp = it.attributes
            lp.gravity = Gravity.CENTER
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Gravity is CENTER, so y shifts the dialog from the vertical center rather than from
            // the top.
            lp.y = this.topMargin
            it.decorView.setPadding(0, 0, 0, 0)
        }
    }



    fun dismissSafely() {
        activityRef.get()?.runOnUiThread {
            if (this.isShowing) {
                this.dismiss()
            }
        }
    }
}
