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
}
