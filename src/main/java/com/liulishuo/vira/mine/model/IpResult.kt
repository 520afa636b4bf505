/*
 * Stores an optional ip, two millisecond timings and a private trace message.
 */
package com.liulishuo.vira.mine.model

data class IpResult(val ip: String?,
                    val dnsTimeInMs: Long,
                    val connectTimeInMs: Long,
                    private val traceRouteMessage: String?)
