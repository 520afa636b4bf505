package com.liulishuo.russell

import android.content.Context
import com.liulishuo.russell.network.NetworkClient

/**
 * Where and as whom the app talks to the sign-in server.
 */
interface AuthConfig {
    val appIdKind: AppIdKind

    val baseURL: String

    val clientPlatform: String get() = "android"

    val Context.deviceId: String

    val network: NetworkClient

    val poolId: String

    val prelude: PreludeConfig get() = PreludeConfig.Default
}
