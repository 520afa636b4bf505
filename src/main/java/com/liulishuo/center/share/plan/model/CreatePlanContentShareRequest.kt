/*
 * Request body that wraps the plan content data sent to create a share.
 */
package com.liulishuo.center.share.plan.model

import androidx.annotation.Keep

@Keep
data class CreatePlanContentShareRequest(
    val data: PlanContentShareData
)
