/*
 * Reads device and package facts and finds a live Activity behind a Context. The version lookups
 * use the application context's PackageManager for its own package, returning "" or -1 when the
 * package name is blank or not found. findActivity follows ContextWrapper chains, reading a
 * DecorContext's activity by reflection, then rejects activities that are finishing or destroyed.
 */
package com.liulishuo.canary

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.os.Build
import java.lang.ref.WeakReference

object DeviceAppInfo {

    fun getModel(): String {
        // trim drops characters up to space at both ends, then the regex deletes all inner
        // whitespace, e.g. " Pixel 7 " becomes "Pixel7"; a null MODEL gives "".
        return Build.MODEL?.trim { it <= ' ' }?.replace(Regex("\\s*"), "").orEmpty()
    }

    fun getVersionName(context: Context): String? {
        val packageName = context.applicationContext.packageName

        return if (isBlank(packageName)) {
            ""
        } else {
            try {
                // versionName itself may be null, so the function can return null as well as "".
                context.applicationContext.packageManager
                    .getPackageInfo(packageName, 0)?.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                ""
            }
        }
    }

    fun getVersionCode(context: Context): Int {
        val packageName = context.applicationContext.packageName

        return if (isBlank(packageName)) {
            -1
        } else {
            try {
                val pInfo = context.applicationContext.packageManager.getPackageInfo(packageName, 0)
                // -1 means unknown here, the same value returned for a blank package name or a
                // failed lookup.
                pInfo?.versionCode ?: -1

            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                -1
            }
        }
    }

    private fun isBlank(str: String?): Boolean {
        // An empty string counts as blank because all is true for an empty sequence.
        return str == null || str.all { Character.isWhitespace(it) }
    }
    /**
     * 查找 Activity
     *
     * @param context 上下文
     * @return Activity 或 null
     */
    fun findActivity(context: Context): Activity? {
        val activity = unwrapActivity(context)
        return if (isActivityAlive(activity)) {
            activity
        } else {
            null
        }
    }

    /**
     * 判断 Activity 是否存活
     *
     * @param activity Activity
     * @return true 存活，否则 false
     */
    private fun isActivityAlive(activity: Activity?): Boolean {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices are checked with
        // isFinishing alone.
        return activity != null
            && !activity.isFinishing
            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed)
    }

    /**
     * 解析 Activity
     *
     * @param context 上下文
     * @return Activity 或 null
     */
    private fun unwrapActivity(context: Context?): Activity? {
        var cx = context
        if (cx != null) {
            // Contexts already seen are recorded, and the loop stops once baseContext returns one
            // of them, so a wrapper chain that cycles cannot loop forever.
            val visited : ArrayList<Context> = arrayListOf()
            do {
                // A Context that is not a ContextWrapper has no base to follow, so the search ends
                // without an Activity.
                if (cx !is ContextWrapper) {
                    return null
                }
                if (cx is Activity) {
                    return cx
                }

                // A window's decor context is not an Activity but may hold one, so it is checked
                // before stepping to the base context.
                val decorActivity = findActivityInDecorContext(cx)
                if (decorActivity != null) {
                    return decorActivity
                }

                visited.add(cx)
                cx = cx.baseContext
                if (cx == null) {
                    return null
                }
            } while (!visited.contains(cx))
        }
        return null
    }

    private fun findActivityInDecorContext(context: Context?): Activity? {
        if (context == null) {
            return null
        }

        // The match is by class name because that class is internal to the platform. Any
        // reflective failure (missing field, denied access, bad cast) is swallowed, and a cleared
        // weak reference also yields null.
        if (context.javaClass.name == "com.android.internal.policy.DecorContext") {
            try {
                val field = context.javaClass.getDeclaredField("mActivityContext")
                field.isAccessible = true
                val activityContext = field[context] as WeakReference<Activity?>
                return activityContext.get()
            } catch (e: Exception) {
                // 反射失败时忽略，返回 null
            }
        }
        return null
    }

}
