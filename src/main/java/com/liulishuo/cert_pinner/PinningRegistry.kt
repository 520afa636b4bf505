package com.liulishuo.cert_pinner

import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the pinned certificates and the pinned hosts.
 */
internal open class PinningRegistry(
  private val pinners: List<PinnedCertificate>,
  private val pinnedHosts: List<Pair<DnsName, PinnedHost>>
) {

  /**
   * Concurrent maps, so entries can be read and written from several threads without extra
   * locking.
   */
  private val hostCache = ConcurrentHashMap<String, List<PinnedHost>>()
  private val pinCache = ConcurrentHashMap<String, List<Any>>()

  /**
   * The unexpired pins of [host], or null when the host is not pinned.
   */
  fun pinsFor(host: String): List<Any>? {
    val hosts = hostCache.getOrPut(host) { pinnedHosts.filter { it.first.matches(host) }.map { it.second } }
    if (hosts.isEmpty()) return null
    val now = System.currentTimeMillis()
    return pinCache.getOrPut(host) {
      pinners.filter { it.covers(host) && (it.getExpiryTime() ?: Long.MAX_VALUE) > now }.map { it.hash }
    }
  }
}
