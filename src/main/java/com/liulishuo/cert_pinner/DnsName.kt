package com.liulishuo.cert_pinner

/**
 * A host name pattern; a leading "*." matches exactly one more label.
 */
class DnsName(private val pattern: String) {

  fun matches(host: String): Boolean {
    if (!pattern.startsWith("*.")) return pattern.equals(host, ignoreCase = true)
    val suffix = pattern.substring(1)
    return host.endsWith(suffix, ignoreCase = true) && host.lastIndexOf('.', host.length - suffix.length - 1) < 0
  }
}
