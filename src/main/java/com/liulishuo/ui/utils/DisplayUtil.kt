package com.liulishuo.ui.utils

import android.content.Context
import android.graphics.Point
import android.view.WindowManager
import com.liulishuo.sdk.runtime.ContextHolder

/**
 * Sizes of the default display in pixels: the area apps draw in, and the whole screen with the
 * system bars.
 */
object DisplayUtil {
    private fun display() = (ContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

    @JvmStatic
    fun getDisplayWidth(): Int = ContextHolder.getContext().resources.displayMetrics.widthPixels

    @JvmStatic
    fun getDisplayHeight(): Int = ContextHolder.getContext().resources.displayMetrics.heightPixels

    @JvmStatic
    fun getRealHeight(): Int = Point().also { display().getRealSize(it) }.y
}
