/*
 * Immutable failure-count snapshot; changing the count means building a new instance.
 */
package com.liulishuo.cdn_ha

/**
 * 某时刻下的状态
 */
data class NetworkStat(
        val failCount: Int = 0
) {
    fun withFailCount(failCount: Int): NetworkStat {
        return NetworkStat(failCount)
    }

}
