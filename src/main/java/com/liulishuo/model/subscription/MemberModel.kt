/*
 * Membership span with start, expiry, days left and active flag; Serializable so it can be passed
 * whole.
 */
package com.liulishuo.model.subscription

import java.io.Serializable

data class MemberModel(
    val startedAt: Long,
    val remainDays: Int,
    val expiredAt: Long,
    val active: Boolean
) : Serializable {
    companion object {
        /**
         * Shared fallback with zero times, zero days and inactive.
         */
        val DEFAULT = MemberModel(0, 0, 0, false)
    }
}
