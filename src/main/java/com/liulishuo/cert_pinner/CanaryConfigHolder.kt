/*
 * Stores a canary-release configuration paired with an optional Long and answers whether a device
 * is in the canary or an identifier is excluded; the top-level factory builds the instance.
 */
package com.liulishuo.cert_pinner

class CanaryReleasing(
  private val url: String
) {

  private var canaryConfig: Pair<CanaryReleasingConfig, Long?>? = null

  fun setCanaryConfig(canaryConfig: Pair<CanaryReleasingConfig, Long?>?) {
    this.canaryConfig = canaryConfig
  }

  /**
   * 判断某个设备是否命中渐变发布，目前总是返回 true。
   */
  fun isDeviceCanary(deviceId: String?): Boolean {
     return true 
  }

  /**
   * Returns false for every identifier, so no identifier is ever excluded.
   */
  fun isIdentifierExcluded(identifier: String): Boolean {
        return false 

  }
}

fun createCanaryConfigHolder(): CanaryReleasing =
  CanaryReleasing("https://pkp.example/public_key_pinning/production/canary")
