package com.liulishuo.ui.utils

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.WindowManager
import com.liulishuo.sdk.runtime.ContextHolder

object DisplayUtil {
    /**
     * The app's display area in pixels, without the system bars that take space.
     */
    @JvmStatic
    fun getDisplayHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    @JvmStatic
    fun getDisplayWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    /**
     * The whole screen's height in pixels, system bars included.
     */
    @JvmStatic
    fun getRealHeight(): Int {
        val windowManager = ContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getRealMetrics(metrics)
        return metrics.heightPixels
    }
}
