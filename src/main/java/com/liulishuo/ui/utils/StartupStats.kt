/*
 * A mutable record of startup timings that StartupTimer fills in. -1 marks a time not yet set, and
 * the lists grow as tasks and activities report.
 */
package com.liulishuo.ui.utils

data class StartupStats(
    val processStartTime: Long = -1L,
    var initTaskStartTime: Long = -1L,
    var initTaskEndTime: Long = -1L,
    val initTaskList: MutableList<TimedDescription> = mutableListOf(),
    val activityRenderedList: MutableList<ActivityTimeRecord> = mutableListOf()
) {
    override fun toString(): String {
        return "processStartTime = $processStartTime , initTaskStartTime = $initTaskStartTime , initTaskEndTime = $initTaskEndTime >>>>> initTaskList = $initTaskList , activityRenderedList = $activityRenderedList"
    }

    /**
     * The empty named companion lets extension functions be declared on StartupStats.Companion.
     */
    companion object Companion
}
