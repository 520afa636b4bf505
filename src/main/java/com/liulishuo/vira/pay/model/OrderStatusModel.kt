/*
 * Order status text and verification flag, nullable with defaults.
 */
package com.liulishuo.vira.pay.model

data class OrderStatusModel(val status: String? = "", val verified: Boolean? = false)
