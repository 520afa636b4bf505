/*
 * Subscription status for one goods uid, with period fields that default to zero when omitted.
 */
package com.liulishuo.center.subscription.model

data class SubscriptionModel(
    val status: Status,
    val startedAt: Long = 0,
    val remainDays: Int = 0,
    val expiredAt: Long = 0,
    val goodsUid: String
)
