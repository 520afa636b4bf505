/*
 * Holds one plan entry with its status and two optional content parts.
 * makeUserStudyRunningPlanModel copies both contents into a UserStudyRunningPlanModel and drops
 * the status, which RunningPlanMapper has already checked.
 */
package com.liulishuo.vira.plan.model

import com.liulishuo.model.plan.PlanContentModel
import com.liulishuo.model.plan.UserStudyRunningPlanModel

data class UserStudyPlanModel(
        /**
         * 学习计划的状态枚举
         */
        val status: PlanStatusType,

        val intensiveContent: PlanContentModel?,

        val extensiveContent: PlanContentModel?
) {
    fun makeUserStudyRunningPlanModel(): UserStudyRunningPlanModel {
        return UserStudyRunningPlanModel(
                intensiveContent = intensiveContent,
                extensiveContent = extensiveContent
        )
    }
}
