/*
 * Pairs a pin hash with the DNS names it applies to and its optional expiry and creation times.
 */
package com.liulishuo.cert_pinner

class PinnedCertificate(
  val hash: String,
  private val dnsNames: List<DnsName>,
  private val expiryTime: Long?,
  private val createdTime: Long
) {

  fun getExpiryTime(): Long? {
    return expiryTime
  }

  fun getCreatedTime(): Long {
    return createdTime
  }

  /**
   * An empty name list covers no host.
   */
  fun covers(host: String): Boolean = dnsNames.any { it.matches(host) }
}
