/*
 * Carries a withdrawal's outcome as a flag that defaults to false.
 */
package com.liulishuo.model.mine

data class ArivWithdrawResultModel(
    val success: Boolean = false
)
