/*
 * Stand-in for the maker's LingoDns library: the resolver LingoDns hands lookups to.
 */
package com.liulishuo.lingodns.util

interface DnsDelegate {
    fun lookup(host: String): List<String>

    companion object {
        @Volatile
        var installed: DnsDelegate = AndroidDnsDelegate
            private set

        fun install(delegate: DnsDelegate) {
            installed = delegate
        }
    }
}
