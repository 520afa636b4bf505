/*
 * Pairs optional intensive and extensive content; NOT_CONTENT is one shared instance with both set
 * to null.
 */
package com.liulishuo.model.plan

data class UserStudyRunningPlanModel(
    val intensiveContent: PlanContentModel?,
    val extensiveContent: PlanContentModel?
) {
    companion object {
        @Suppress("ObjectPropertyName")
        val NOT_CONTENT =
            UserStudyRunningPlanModel(null, null)
    }
}
