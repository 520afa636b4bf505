/*
 * IOException signalling a failed certificate pinning check, keeping its message in msg.
 */
package com.liulishuo.cert_pinner

import java.io.IOException

class SSLCertificatePinningFailed(val msg: String) : IOException(msg)
