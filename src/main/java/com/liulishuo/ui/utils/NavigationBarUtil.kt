package com.liulishuo.ui.utils

import android.content.res.Resources

object NavigationBarUtil {
    /**
     * The system's navigation bar height in pixels, or 0 where the system defines none.
     */
    @JvmStatic
    fun getNavigationBarHeight(): Int {
        val resources = Resources.getSystem()
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
