/*
 * Builds and shows a long toast using a custom layout, placed at the bottom center and lifted 80
 * dp. Display goes through ToastHelper rather than calling Toast.show directly.
 */
package com.liulishuo.ui.toast

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.Resources2

object ToastFactory {



    fun showText(context: Context, container: ViewGroup, resId: Int) {
        // The Toast uses the holder's context, while the view is inflated with the caller's
        // context.
        val toast = Toast(ContextHolder.getContext())
        toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0,
                UiUtils.dpToPxInt(80))
        toast.duration = Toast.LENGTH_LONG
        // The container only supplies layout params, because attachToRoot is false.
        toast.view = LayoutInflater.from(context).inflate(Resources2.Layout2.vira_toast, container, false)
        val view = toast.view
        (view as? TextView)?.text = context.getString(resId)
        ToastHelper.showToast(toast)
    }

}
