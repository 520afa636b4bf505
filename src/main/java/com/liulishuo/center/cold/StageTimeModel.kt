/*
 * Tracks a named stage's start time and its first positive end time, giving their difference as
 * the duration.
 */
package com.liulishuo.center.cold

class StageTimeModel constructor(val stageName: String, private val mStartTime: Long) {

    // Only the first positive end time is kept
    var endTime: Long = 0
        set(endTime) {
            if (endTime > 0 && mIsFirstEnd) {
                field = endTime
                mIsFirstEnd = false
            }
        }

    private var mIsFirstEnd = true

    fun getDurationTime(): Long {
        // With no end set, a start of 100 gives -100.
        return endTime - mStartTime
    }

}
