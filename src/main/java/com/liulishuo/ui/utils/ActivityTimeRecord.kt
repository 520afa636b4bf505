/*
 * Value holder pairing an activity class with start and end timestamps, compared by all three
 * fields and printed as a single readable line.
 */
package com.liulishuo.ui.utils

import android.app.Activity

class ActivityTimeRecord(val activityClass: Class<Activity>, val startTime: Long, val endTime: Long) {
    override fun toString(): String {
        return "activityClass = ${activityClass.name} , startTime = $startTime , endTime = $endTime "
    }

    override fun equals(other: Any?): Boolean {
        return this === other || other is ActivityTimeRecord && activityClass == other.activityClass && startTime == other.startTime && endTime == other.endTime
    }

    /**
     * Folds the three fields together by multiplying by 31, so records that are equal under equals
     * also get equal hashes.
     */
    override fun hashCode(): Int {
        var result = activityClass.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        return result
    }
}
