package com.liulishuo.vira.mine.model

/**
 * Associates a host string with its list of IpResult measurements.
 */
data class TraceItem(val host: String,
                     val ipResults: List<IpResult>)
