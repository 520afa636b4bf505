/*
 * Installs pinning for the given hosts through CertKeyPinnerApi, with the app's failure callback.
 */
package com.liulishuo.cert_pinner

import android.content.Context

object PredefProvider {

  fun install(context: Context, hosts: List<PinnedHost>, onPinningFailed: (PinningFailure) -> Unit) {
    CertKeyPinnerApi(context).configure(hosts, onPinningFailed)
  }
}
