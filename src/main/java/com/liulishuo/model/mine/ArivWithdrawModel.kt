/*
 * Holds a withdrawal amount in cents, which defaults to zero when omitted.
 */
package com.liulishuo.model.mine

data class ArivWithdrawModel(
    val cents: Int = 0
)
