/*
 * Value holder for a description with start and end timestamps, compared by all three fields.
 * hashCode combines the same fields, so equal values hash alike.
 */
package com.liulishuo.ui.utils

class TimedDescription(private val description: String, private val startTime: Long, private val endTime: Long) {
    override fun toString(): String {
        return "description = $description , startTime = $startTime , endTime = $endTime "
    }

    override fun equals(other: Any?): Boolean {
        return this === other || other is TimedDescription && description == other.description && startTime == other.startTime && endTime == other.endTime
    }

    override fun hashCode(): Int {
        var result = description.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        return result
    }
}
