/*
 * Holds an immutable Int channel, Int cents and String callback; every field is required and none
 * accepts null.
 */
package com.liulishuo.vira.web.model

data class WithdrawModel(
        val channel: Int,
        val cents: Int,
        val callback: String
)
