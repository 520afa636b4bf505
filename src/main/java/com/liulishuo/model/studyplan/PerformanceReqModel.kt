/*
 * Names one sub-task within a user plan, task set and task, and attaches a PerformanceType and an
 * integer value to it.
 */
package com.liulishuo.model.studyplan

data class PerformanceReqModel(
        val userPlanId: Int,
        val taskSetId: Int,
        val taskId: Int,
        val subTaskId: Int,
        val type: PerformanceType,
        val value: Int
)
