/*
 * Subscription state for one goods uid and category; times and remaining days default to 0 when
 * omitted.
 */
package com.liulishuo.model.subscription

data class SubscriptionModel(
    val status: Status,
    val startedAt: Long = 0,
    val remainDays: Int = 0,
    val expiredAt: Long = 0,
    val goodsUid: String,
    val category: Category
)
