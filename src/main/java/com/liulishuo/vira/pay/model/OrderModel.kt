/*
 * Holds one order identifier as a non-null string value.
 */
package com.liulishuo.vira.pay.model

data class OrderModel(val orderId: String)
