package com.liulishuo.vira.plan.model

data class PlanEntranceStatusModel(
        /**header 为 results 的 entity

        description 用来查询是否具备某一feature的权力

        example

        ``` json
        {
            "study_plan_entrance": true
        }
        ```
        */
        val results: Map<String, Boolean>
) {
    companion object {
        /**
         * Key that observePlanReady reads from results. If it is absent, the plan counts as not
         * ready.
         */
        const val PLAN_FEATURE_ID = "study_plan_entrance"
    }
}
