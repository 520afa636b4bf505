/*
 * Wraps the plan list that RunningPlanMapper scans for the first PENDING entry.
 */
package com.liulishuo.vira.plan.model

data class UserStudyPlansModel(
        /**
         * 学习计划列表
         */
        val items: List<UserStudyPlanModel>
)
