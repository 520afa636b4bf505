/*
 * Bundles four required strings, and @Keep stops code shrinkers from removing or renaming the
 * class.
 */
package com.liulishuo.vira.web.model

import androidx.annotation.Keep

@Keep
data class RequestPayment(
    val goodsUid: String,
    val appConfigKey: String,
    val success: String,
    val channelId: String
)
