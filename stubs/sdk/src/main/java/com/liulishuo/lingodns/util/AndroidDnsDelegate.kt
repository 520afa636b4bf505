/*
 * Stand-in for the maker's LingoDns library: the platform's resolver.
 */
package com.liulishuo.lingodns.util

import java.net.InetAddress

object AndroidDnsDelegate : DnsDelegate {
    override fun lookup(host: String): List<String> = InetAddress.getAllByName(host).map { it.hostAddress }
}
