package com.liulishuo.thanossdk.utils

/**
 * Wall-clock time in microseconds for the timestamps of logs and metrics.
 */
class ClockUtils {

    val now: Long
        get() = currentMicros()

    fun currentMicros(): Long = System.currentTimeMillis() * 1000

    companion object {
        val instance = ClockUtils()

        @JvmField
        val NTP_INSTANCE = instance

        fun currentTimeMicros(): Long = instance.currentMicros()
    }
}
