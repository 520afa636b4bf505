package com.liulishuo.cdn_ha

import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the current CDN config and the fail stat of each host the interceptor has seen.
 */
class CdnHaManager {
    @Volatile
    private var config: CdnHaConfig = CdnHaConfig.CdnHaConfigImpl.INSTANCE

    private val stats = ConcurrentHashMap<String, NetworkStat>()

    fun config(): CdnHaConfig = config

    fun setConfig(config: CdnHaConfig) {
        this.config = config
    }

    fun stat(host: String): NetworkStat = stats[host] ?: NetworkStat()

    internal fun onResult(host: String, failed: Boolean) {
        synchronized(stats) {
            stats[host] = if (failed) stat(host).withFailCount(stat(host).failCount + 1) else NetworkStat()
        }
    }
}
