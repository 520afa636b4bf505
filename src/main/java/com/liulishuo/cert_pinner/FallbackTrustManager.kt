/*
 * Checks server chains against a baseline trust manager and, only when that throws, against an
 * extra one, logging each failure. A chain is rejected only if both managers reject it. Client
 * checks and the accepted issuers come from the baseline alone.
 */
package com.liulishuo.cert_pinner

import java.security.cert.X509Certificate

import javax.net.ssl.X509TrustManager

class FallbackTrustManager(
  private val baselineTrustManager: X509TrustManager,
  private val extraTrustManager: X509TrustManager,
  private val bypassSSL: () -> Boolean
) : X509TrustManager {

  override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) {
    baselineTrustManager.checkClientTrusted(chain, authType)
  }

  @Suppress("TooGenericExceptionCaught")
  override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) {
    // tries the baseline trust manager first and falls back to the extra one
    try {
        // Any Exception here, not only CertificateException, sends the chain to the extra manager.
        baselineTrustManager.checkServerTrusted(chain, authType)
    } catch (e: Exception) {
      getLogger().invoke(
        CertPinnerLogLevel.d,
        "baseline certificates failed ${e.localizedMessage}"
      )

      try {
        extraTrustManager.checkServerTrusted(chain, authType)
      } catch (e: Exception) {
        getLogger().invoke(
          CertPinnerLogLevel.e,
          "extra certificates failed ${e.localizedMessage}"
        )
        // Rethrows the extra manager's exception, so the baseline's error reaches only the log.
        throw e
      }
    }
  }

  override fun getAcceptedIssuers(): Array<X509Certificate> {
    return baselineTrustManager.acceptedIssuers
  }
}
