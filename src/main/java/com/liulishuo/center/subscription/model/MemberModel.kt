/*
 * Membership period with start, expiry, remaining days and an active flag, made Serializable so it
 * can travel in a Bundle or Intent.
 */
package com.liulishuo.center.subscription.model

import java.io.Serializable

data class MemberModel(
    val startedAt: Long,
    val remainDays: Int,
    val expiredAt: Long,
    val active: Boolean
) : Serializable {

    companion object {
        /**
         * Inactive fallback with every field zero.
         */
        val DEFAULT = MemberModel(0, 0, 0, false)
    }
}
