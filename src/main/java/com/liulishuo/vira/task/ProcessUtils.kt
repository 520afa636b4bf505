/*
 * Finds the current process name, trying its /proc cmdline entry first and falling back to
 * matching the pid in ActivityManager's running-process list; an empty string means both ways
 * failed. isMainProcess treats the process as main when that name equals the package name.
 */
package com.liulishuo.vira.task

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import java.io.FileInputStream

object ProcessUtils {

    fun getCurrentProcessName(context: Context): String {
        // runCatching turns any exception from reading /proc into null, so the ActivityManager
        // lookup is tried next; an empty result from either source counts as a failure too.
        return runCatching { readProcessNameFromProc() }.getOrNull()?.takeIf { it.isNotEmpty() }
                ?: findProcessNameByPid(context)?.takeIf { it.isNotEmpty() } ?: ""
    }

    fun isMainProcess(context: Context): Boolean =
            context.packageName == getCurrentProcessName(context)


    /**
     * Only a successful pid match is cached; a null result is looked up again on the next call.
     */
    private var cachedProcessName : String? = null
    private fun findProcessNameByPid(context: Context) : String? {
        val c = cachedProcessName
        if (c != null) return c
        val pid = Process.myPid()

        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?

        val runningAppProcesses = manager?.runningAppProcesses ?: return null
        for (process in runningAppProcesses) {
            if (process != null && process.pid == pid) {
                cachedProcessName = process.processName
                return process.processName
            }
        }
        return null
    }

    private fun readProcessNameFromProc() : String? {
        val reader = FileInputStream("/proc/" + Process.myPid() + "/cmdline")
        reader.use {
            // A single read fills at most 1024 bytes, so a longer command line is truncated.
            val buffer = ByteArray(1024)
            val len = reader.read(buffer)
            if (len > 0) {
                val str = String(buffer, 0, len, Charsets.UTF_8)
                // cmdline is NUL-terminated, so strip control characters as well as spaces
                return str.trim { it <= ' ' }
            } else {
                return null
            }
        }
    }
}
