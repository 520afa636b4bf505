/*
 * Finds the current process's name by matching its pid against ActivityManager's running process
 * list. getName shortens that name to a label and caches the result in the companion for later
 * calls. isMainProcess repeats the lookup on each call and compares the result with the package
 * name.
 */
package com.liulishuo.thanossdk.utils

import android.app.ActivityManager
import android.content.Context

internal class ProcessName {
    companion object {

        private var name: String? = null

        private fun getRunningProcesses(context: Context): List<ActivityManager.RunningAppProcessInfo>? {
            val am = context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            return am.runningAppProcesses
        }

        /**
         * Returns null when the list is null or empty, or when it has no entry for this pid.
         */
        private fun getProcessName(context: Context): String? {
            getRunningProcesses(context)?.also { if (it.isNotEmpty()) {
                val currentPid = android.os.Process.myPid()
                for (processInfo in it) {
                    if (processInfo.pid == currentPid) {
                        return processInfo.processName
                    }
                }
            }} ?: return null
            return null
        }

        /**
         * getName will cache name after first call
         */
        fun getName(context: Context): String {
            name?.also { return it }
            val otherName = getProcessName(context)?.run {
                if(this == context.packageName) "main" else this
            }?:"unknown"
            // The package name becomes "main" and an unresolved name becomes "unknown". A suffixed
            // name such as "com.app:push" splits into ["com.app", "push"] and keeps "push".
            return (if (otherName.contains(":")) {
                otherName.split(":".toRegex()).dropLastWhile(String::isEmpty).toTypedArray()[1]
            } else otherName)
            .also { name = it }
        }

        fun isMainProcess(context: Context): Boolean = getProcessName(context)?.run {
            this == context.packageName
        } ?:false
    }
}
