/*
 * Stand-in for the maker's LingoDns library (an HTTP DNS client, not in the tree): resolves through
 * the installed DnsDelegate (the system resolver) and caches the answers.
 */
package com.liulishuo.lingodns

import com.liulishuo.lingodns.util.DnsDelegate
import java.util.concurrent.ConcurrentHashMap

class LingoDns internal constructor(private val filter: (String) -> Boolean) {

    private val cache = ConcurrentHashMap<String, List<String>>()

    /**
     * Resolves the hosts now, so later lookups are answered from the cache.
     */
    fun prefetch(hosts: List<String>) {
        hosts.forEach { resolve(it) }
    }

    /**
     * The host's addresses, or null when it can't be resolved; hosts the filter bypasses are not
     * cached.
     */
    fun resolve(domain: String): List<String>? {
        cache[domain]?.let { return it }
        val ips = try {
            DnsDelegate.installed.lookup(domain)
        } catch (e: Exception) {
            return null
        }
        if (!filter(domain)) {
            cache[domain] = ips
        }
        return ips
    }

    companion object
}
