/*
 * Holds the mode, plan id and entry string that MaterialIntroModel passes along.
 */
package com.liulishuo.model.plan

data class MaterialPassThroughMeta(
    val mode: String,
    val userPlanId: Int,
    val entry: String
)
