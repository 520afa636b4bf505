/*
 * Kept from code shrinking so its fields survive; it holds two nullable Double settings.
 */
package com.liulishuo.cert_pinner

import androidx.annotation.Keep

@Keep
data class CanaryReleasingConfig(

  val android: Double?,

  val bypassSSL: Double?
)
