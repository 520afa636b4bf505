/*
 * Reports a pinning failure to ThanosApi2 under cert_pinner with code 0, naming the host and the
 * key hashes.
 */
package com.liulishuo.cert_pinner

import com.liulishuo.thanossdk.api.ThanosApi2

object ThanosReporter {

  fun report(failure: PinningFailure) {
    ThanosApi2.listener.reportError(
      "cert_pinner", 0,
      "public key pinning failed for ${failure.host}: ${failure.publicKeyHashes}"
    )
  }
}

fun reportToThanos(failure: PinningFailure) = ThanosReporter.report(failure)
