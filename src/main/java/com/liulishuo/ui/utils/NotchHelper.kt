/*
 * Works out how far the top screen cutout reaches, and lets an activity lay out into it.
 * getNotchHeight picks a height source by API level and, below API 28, by the Build.BRAND checks.
 * Each brand branch falls back to getStatusBarHeight when its probe finds no cutout. The
 * reflective probes log and return false or zero when they fail. allowDisplayCutout works on its
 * own and only changes window attributes on API 28 and later.
 */
package com.liulishuo.ui.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.Window
import android.view.WindowManager
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.utils.StatusBarUtils.getStatusBarHeight

object NotchHelper {
    /**
     * These are getters, so Build.BRAND is compared case-insensitively on every access rather than
     * being stored.
     */
    private val isVivo: Boolean
        get() = "VIVO".equals(Build.BRAND, ignoreCase = true)

    private val isOppo: Boolean
        get() = "OPPO".equals(Build.BRAND, ignoreCase = true)

    private val isHuawei: Boolean
        get() = "HUAWEI".equals(Build.BRAND, ignoreCase = true)

    private val isXiaomi: Boolean
        get() = "XIAOMI".equals(Build.BRAND, ignoreCase = true)

    fun allowDisplayCutout(activity: Activity) {
        // layoutInDisplayCutoutMode exists only from API 28, so older versions leave the window
        // untouched. Assigning the attributes back is what makes the window apply the change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = activity.window.attributes
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            activity.window.attributes = lp
        }
    }

    /**
     * 获取刘海高度
     */
    fun getNotchHeight(activity: Activity): Int {
        var statusBarHeight = 0
        // From API 28 the result is simply the status bar height, and the activity is not used.
        // Below that, the first matching brand wins and unknown brands also get the status bar
        // height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            statusBarHeight = getStatusBarHeight()
        } else {
            when {
                isHuawei -> statusBarHeight = getNotchSizeAtHuawei(activity)
                isOppo -> statusBarHeight = getNotchHeightOppo(activity)
                isVivo -> statusBarHeight = getNotchHeightVivo(activity)
                isXiaomi -> {
                    // The reflective addExtraFlags call is best effort: if the method is missing
                    // or the call throws, the exception is dropped and the status bar height is
                    // still returned.
                    try {
                        val method = Window::class.java.getMethod(
                            "addExtraFlags",
                            Int::class.javaPrimitiveType
                        )
                        method.invoke(
                            activity.getWindow(),
                            768
                        )
                    } catch (e: Exception) {
                    }
                    statusBarHeight = getStatusBarHeight()
                }
                else -> statusBarHeight = getStatusBarHeight()
            }
        }
        return statusBarHeight
    }

    private fun hasNotchAtHuawei(context: Context): Boolean {
        try {
            // The class is loaded through the context's class loader. hasNotchInScreen is invoked
            // with the class object as receiver, and every failure, including a non-Exception
            // Throwable, ends in false.
            val HwNotchSizeUtil = context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val isHas = HwNotchSizeUtil.getMethod("hasNotchInScreen")
            return isHas.invoke(HwNotchSizeUtil) as Boolean
        } catch (e: ClassNotFoundException) {
            Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException")
        } catch (e: Exception) {
            Log.e("Notch", "hasNotchAtHuawei Exception")
        } catch (e: Throwable) {
        }

        return false
    }

    private fun getNotchSizeAtHuawei(context: Context): Int {
        if (hasNotchAtHuawei(context)) {
            // ret starts as two zeros, so a failed call returns 0. Element 1 of the returned array
            // is what becomes the height.
            var ret = intArrayOf(0, 0)
            try {
                val HwNotchSizeUtil = context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
                val get = HwNotchSizeUtil.getMethod("getNotchSize")
                ret = get.invoke(HwNotchSizeUtil) as IntArray
            } catch (e: ClassNotFoundException) {
                Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException")
            } catch (e: NoSuchMethodException) {
                Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException")
            } catch (e: Exception) {
                Log.e("Notch", "getNotchSizeAtHuawei Exception")
            } catch (e: Throwable) {
            }

            return ret[1]
        } else {
            return 0
        }
    }

    private fun hasHeteromorphismFeature(context: Context): Boolean {
        return context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")
    }

    private fun getNotchHeightOppo(context: Context): Int {
        // Only the presence of the system feature is checked. A fixed 80 is returned when it is
        // present, with no size read from the device.
        if (hasHeteromorphismFeature(context)) {
            return 80
        } else {
            return getStatusBarHeight()
        }
    }

    private fun hasNotchAtVivo(context: Context): Boolean {
        try {
            // Invokes FtFeature.isFeatureSupport reflectively with the argument 0x00000020 and
            // returns its answer. Every catch path ends in false.
            val FtFeature = context.classLoader.loadClass("android.util.FtFeature")
            val get = FtFeature.getMethod("isFeatureSupport", Int::class.javaPrimitiveType!!)
            return get.invoke(FtFeature, 0x00000020) as Boolean
        } catch (e: ClassNotFoundException) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException")
        } catch (e: Exception) {
            Log.e("Notch", "hasNotchAtVivo Exception")
        } catch (e: Throwable) {

        }

        return false
    }

    private fun getNotchHeightVivo(context: Context): Int {
        if (hasNotchAtVivo(context)) {
            // When a notch is reported, the result is 27 passed through UiUtils.dpToPxInt.
            // Otherwise the status bar height is used.
            return UiUtils.dpToPxInt(27)
        } else {
            return getStatusBarHeight()
        }
    }
}
