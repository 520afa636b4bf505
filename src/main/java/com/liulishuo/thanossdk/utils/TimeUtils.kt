package com.liulishuo.thanossdk.utils

object TimeUtils {
    /**
     * Now, in microseconds.
     */
    fun now(): Long = ClockUtils.currentTimeMicros()
}
