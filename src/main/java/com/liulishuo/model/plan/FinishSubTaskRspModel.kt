/*
 * Wraps a single success flag, so data-class equality compares only that flag.
 */
package com.liulishuo.model.plan

data class FinishSubTaskRspModel(
    val success: Boolean
)
