/*
 * Log levels passed with each message to the pinner's logger.
 */
package com.liulishuo.cert_pinner

enum class CertPinnerLogLevel {
    i,
    d,
    e
}
