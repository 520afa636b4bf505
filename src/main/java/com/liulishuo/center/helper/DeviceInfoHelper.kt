/*
 * Builds a key=value summary of the app version, build id, build time, device model, Android
 * release and a plugin-supplied value, and shows it in an AlertDialog. All work happens in the one
 * companion method, and nothing is kept between calls.
 */
package com.liulishuo.center.helper

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AlertDialog
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.sdk.runtime.ContextHolder
import java.util.HashMap

class DeviceInfoHelper {

    companion object {

        /**
         * The dialog is built on the given context, while package data is read through
         * ContextHolder's context.
         */
        fun showAppInfoDialog(context: Context) {
            val map: MutableMap<String, String> = HashMap()
            try {
                // If the lookup throws NameNotFoundException, the two version entries are left out
                // and the other lines are still shown.
                val packageInfo: PackageInfo? =
                    ContextHolder.getContext().packageManager.getPackageInfo(
                        ContextHolder.getContext().packageName,
                        PackageManager.GET_ACTIVITIES
                    )
                if (packageInfo != null) {
                    // A null versionName is shown as the text "null" rather than omitted.
                    val versionName: String =
                        if (packageInfo.versionName == null) "null" else packageInfo.versionName
                    val versionCode: String = packageInfo.versionCode.toString()
                    map["VersionName"] = versionName
                    map["VersionCode"] = versionCode
                }
            } catch (e: PackageManager.NameNotFoundException) { // don't care
            }
            val BUILD: String = Build.ID
            map["BuildNumber"] = BUILD
            val BuildDate: String = AppInfo.getBuildTime()
            map["BuildDate"] = BuildDate
            val MODEL: String = Build.MODEL
            map["Model"] = MODEL
            val ANDROIDOS: String = Build.VERSION.RELEASE
            map["Android OS"] = ANDROIDOS
            // The PatchVersion line takes its value from the app plugin's homeTabName.
            val PatchVersion: String = PluginRegistry2.getAppPlugin().homeTabName
            map["PatchVersion"] = PatchVersion
            val stringBuffer = StringBuffer()
            val keySet: Set<Map.Entry<String, String>> = map.entries
            // HashMap keeps no insertion order, so the lines can appear in any order, for example
            // Model before VersionName.
            for (entry in keySet) {
                stringBuffer.append("${entry.key}=${entry.value}\n")
            }
            AlertDialog.Builder(context)
                .setMessage(stringBuffer.toString())
                .show()
        }
    }
}
