/*
 * Bundles three integer ids (plan, task set and task) with no behavior.
 */
package com.liulishuo.model.plan

data class FinishSubTaskReqModel(
    val userPlanId: Int,
    val taskSetId: Int,
    val taskId: Int
)
