/*
 * Wraps one resource id string, so data-class equality compares just that id.
 */
package com.liulishuo.model.plan

data class PlanContentModel(
    val resourceId: String
)
