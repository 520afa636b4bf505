/*
 * Data class holding four required string fields, with value-based equality and copy.
 */
package com.liulishuo.vira.web.model

data class AuthDataModel(
    val appId: String,
    val token: String,
    val deviceId: String,
    val sDeviceId: String
)
