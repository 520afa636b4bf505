/*
 * Reads app and device facts for the SDK from PackageManager, Build and Runtime.
 */
package com.liulishuo.thanossdk.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build

internal object DeviceInfo {

    @SuppressLint("NewApi")
    fun getAppVersionName(context: Context): String {
        // Any failure, such as a package that cannot be found, is printed and replaced by
        // "unknown".
        try {
            return context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "unknown"
    }

    fun getOsVersion(): String {
        return "" + Build.VERSION.RELEASE
    }

    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // The prefix test is case-sensitive. Manufacturer "samsung" with model "SM-G960F" gives
        // "Samsung SM-G960F", while "HTC" with "HTC One" gives "HTC One".
        return if (model.startsWith(manufacturer)) {
            capitalize(model)
        } else {
            capitalize(manufacturer) + " " + model
        }
    }

    /**
     * Uppercases only the first character and leaves the rest as it is; null or empty input yields
     * an empty string.
     */
    private fun capitalize(str: String?): String {
        if (str == null || str.isEmpty()) {
            return ""
        }
        val first = str[0]
        return if (Character.isUpperCase(first)) {
            str
        } else {
            Character.toUpperCase(first) + str.substring(1)
        }
    }

    fun getCpuCount(): Int {
        val cpuCount = Runtime.getRuntime().availableProcessors()
        return if (cpuCount > 0) cpuCount else 5
    }

}
