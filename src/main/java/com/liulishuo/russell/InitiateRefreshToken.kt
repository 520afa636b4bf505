package com.liulishuo.russell

import androidx.annotation.Keep

/**
 * The body that trades a refresh token for new tokens at api.
 */
@Keep
data class InitiateRefreshToken(
    val deviceId: String,
    val accessToken: String,
    val refreshToken: String
) {
    companion object {
        @JvmStatic
        val api: String = ApiPaths.refreshTokenPath()

        @JvmStatic
        fun params(deviceId: String, token: String, refreshToken: String): InitiateRefreshToken =
            InitiateRefreshToken(deviceId, token, refreshToken)
    }
}
