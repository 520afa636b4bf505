/*
 * Returns the app's version name, using the ContextHolder context whenever the given context is
 * null.
 */
package com.liulishuo.vira.web.compat.android

import android.content.Context
import com.liulishuo.sdk.helper.DeviceUtils
import com.liulishuo.sdk.runtime.ContextHolder

object AppInfoGetter {
    fun getVersionName(context: Context?): String? = DeviceUtils.getAppVersionName(context ?: ContextHolder.getContext())
}
