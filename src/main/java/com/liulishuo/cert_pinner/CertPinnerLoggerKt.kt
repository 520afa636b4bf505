/*
 * Keeps a replaceable global log function, defaulting to android.util.Log under the tag
 * CertPinner; callers fetch it through getLogger at each use, so setLogger affects later calls.
 */
package com.liulishuo.cert_pinner

import android.util.Log

private var logger: (CertPinnerLogLevel, String) -> Unit = ::defaultCertPinnerLog.partialApply("CertPinner")

fun getLogger() = logger

fun setLogger(newLogger: (CertPinnerLogLevel, String) -> Unit) {
    logger = newLogger
}

fun defaultCertPinnerLog(tag: String, level: CertPinnerLogLevel, message: String) {
    when (level) {
        CertPinnerLogLevel.i -> Log.i(tag, message)
        CertPinnerLogLevel.d -> Log.d(tag, message)
        CertPinnerLogLevel.e -> Log.e(tag, message)
    }
}

/**
 * Fixes the first argument, turning defaultCertPinnerLog into a two-argument (level, message)
 * function.
 */
fun <A, B, C, R> ((A, B, C) -> R).partialApply(a: A): (B, C) -> R = { b, c -> this.invoke(a, b, c) }
