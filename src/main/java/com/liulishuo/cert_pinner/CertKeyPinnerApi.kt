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
        // The time is stored only when the failure is reported, so the window starts at the last
        // report and a recurring failure is reported again once the hour has passed.
        val lastReportTimeForFailure = lastReportTime[failure]
        // 3600_000 ms is one hour. A first occurrence (null previous time) is always reported.
        if (lastReportTimeForFailure == null || now - lastReportTimeForFailure > 3600_000) {
          lastReportTime[failure] = now
          onPinningFailed(failure)
        }
      }
    }
  }
}
