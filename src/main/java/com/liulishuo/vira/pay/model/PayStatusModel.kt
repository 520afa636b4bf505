/*
 * Wraps an optional order status, which is null by default.
 */
package com.liulishuo.vira.pay.model

data class PayStatusModel(val order: OrderStatusModel? = null)
