/*
 * Groups one CDNHost with its NetworkStat, ExerciseFactory and HostMonitor as one value.
 */
package com.liulishuo.cdn_ha

data class MonitoredHost(
        val host: CDNHost,
        val stat: NetworkStat,
        val config: ExerciseFactory,
        val monitor: HostMonitor
)
