/*
 * Plan content fields sent to create a share; title and subtitle also fill template placeholders.
 */
package com.liulishuo.center.share.plan.model

import androidx.annotation.Keep

@Keep
data class PlanContentShareData(
    val title: String,
    val subtitle: String,
    val contentType: Int,
    val contentId: String,
    val taskType: Int,
    val login: Long
)
