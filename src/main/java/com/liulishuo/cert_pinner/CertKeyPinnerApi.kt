package com.liulishuo.cert_pinner

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

inline class CertKeyPinnerApi(
  val context: Context
) {

  /**
   * Enables public key pinning for [hosts] and reports pinning failures with [onPinningFailed].
   *
   * The same kind of failure is reported at most once per hour.
   *
   * @see PinningEngine.pin
   */
  fun configure(
    hosts: List<PinnedHost>,
    onPinningFailed: (PinningFailure) -> Unit = ::reportToThanos
  ) {
    // One map per configure call, shared by all failure callbacks. Equal failures share one entry.
    val lastReportTime = ConcurrentHashMap<PinningFailure, Long>()

    // The application context is captured so the initializer holds no shorter-lived context.
    val applicationContext = context.applicationContext
    PinningEngine.initialize {
      val publicKey = applicationContext.resources
        .openRawResource(R.raw.public_key)
      PinningEngine.pin(hosts, publicKey) { failure ->
        // de-duplication
        val now = System.currentTimeMillis()
        // put stores now even when the report is skipped. A failure that recurs more often than
        // hourly keeps moving its window and is not reported again.
        val lastReportTimeForFailure = lastReportTime.put(failure, now)
        // 3600_000 ms is one hour. A first occurrence (null previous time) is always reported.
        if (lastReportTimeForFailure == null || now - lastReportTimeForFailure > 3600_000) {
          onPinningFailed(failure)
        }
      }
    }
  }
}
