/*
 * Collects startup timings into one shared StartupStats and pushes it to a single listener. The
 * process start time is fixed once, when the object is first accessed. Each notify method logs the
 * cost, updates the stats in place and calls the listener with that same instance. A listener set
 * later misses earlier calls but sees their data on the next one.
 */
package com.liulishuo.ui.utils

import android.app.Activity
import android.os.Build
import android.os.Process
import android.system.Os
import android.system.OsConstants
import com.liulishuo.logging.Logger
import java.io.File

object StartupTimer {

    private var listener: ResultCallback? = null

    val startupStats: StartupStats

    init {
        // API 24 and later report the start time directly. Older versions parse /proc/<pid>/stat
        // and keep -1 if anything fails.
        val startTime = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Process.getStartElapsedRealtime()
        } else {
            var time = -1L
            try {
                // Index 21 of the space-split first line is read as clock ticks and multiplied by
                // whole milliseconds per tick. At 100 ticks per second, 1000 / 100 = 10, so 250
                // ticks give 2500 ms.
                val file = File("/proc/${Process.myPid()}/stat")
                //cat files and only read the first line
                val startTimeTck = file.useLines { lineSequence ->
                    lineSequence.elementAt(0)
                        .split(" ")[21]
                        .toLong()
                }

                //units in ms
                time = startTimeTck * (1000 / Os.sysconf(OsConstants._SC_CLK_TCK))
            } catch (e: Exception) {
                //ignore
            }
            time
        }

        Logger.d(this, "processStartTime = $startTime")

        startupStats = StartupStats(startTime)
    }

    fun setListener(listener: ResultCallback) {
        this.listener = listener
    }

    fun notifyInitTaskFinished(description: String, startTime: Long, endTime: Long) {
        Logger.d(this, "notifySingleInitTaskFinished task $description cost ${endTime - startTime}")
        startupStats.initTaskList.add(TimedDescription(description, startTime, endTime))

        listener?.onResult(startupStats)
    }

    fun notifyAllInitTaskFinished(startTime: Long, endTime: Long) {
        Logger.d(this, "notifyAllInitTaskFinished cost ${endTime - startTime}")
        startupStats.initTaskStartTime = startTime
        startupStats.initTaskEndTime = endTime
        listener?.onResult(startupStats)
    }

    fun notifyActivityRendered(activityClass: Class<Activity>, startTime: Long, endTime: Long) {
        Logger.d(this, " notifyActivityRendered ${activityClass.name} cost ${endTime - startTime}ms")
        startupStats.activityRenderedList.add(
            ActivityTimeRecord(
                activityClass,
                startTime,
                endTime
            )
        )
        listener?.onResult(startupStats)
    }
}
