package com.liulishuo.cert_pinner

/**
 * A host (or "*." pattern) whose connections must present one of the pinned public keys.
 */
class PinnedHost(val hostname: String) {

  companion object {
    @JvmStatic
    fun getConfig(): List<PinnedHost> = listOf(PinnedHost("*.example"))
  }
}
