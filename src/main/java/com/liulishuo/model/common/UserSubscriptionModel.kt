package com.liulishuo.model.common

/**
 * 用户的订阅数据
 * 
 * @param status 0：未购买，1：未启用，2：进行中，3：已也过期，4：已退款
 * @param startedAt 订阅付费日的时间戳
 * @param remainDays 剩余天数
 * @param expiredAt 过期时间的时间戳
 */
data class UserSubscriptionModel(
        val status: Int,
        val startedAt: Long = 0L,
        val remainDays: Int = 0,
        val expiredAt: Long = 0L
) {
    /**
     * These mirror the status codes in the class doc; keep both in step when a status changes.
     */
    companion object {
        const val STATUS_UNPURCHASED = 0
        const val STATUS_NOT_STARTED = 1
        const val STATUS_IN_COURSE = 2
        const val STATUS_EXPIRED = 3
        const val STATUS_REFUND = 4
    }
}
