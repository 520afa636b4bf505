package com.liulishuo.russell

import android.content.Context
import com.liulishuo.russell.internal.Either

/**
 * One call to the sign-in server: runs on a client, reports once to callback and returns the
 * function that cancels it.
 */
abstract class Endpoint<A, B> {
    abstract val descriptor: Descriptor

    abstract operator fun AuthClient.invoke(
        input: A,
        android: Context,
        callback: (Either<Throwable, B>) -> Unit
    ): () -> Unit
}

/**
 * A request type bound to the endpoint that sends it.
 */
interface AuthRequest<A, B> {
    val endpoint: Endpoint<A, B>

    companion object {
        fun <A, B> processorFor(endpoint: Endpoint<A, B>): AuthRequest<A, B> =
            object : AuthRequest<A, B> {
                override val endpoint: Endpoint<A, B> = endpoint
            }
    }
}

/**
 * Paths of the sign-in server's endpoints, relative to AuthConfig.baseURL.
 */
object ApiPaths {
    fun smsCodePath() = "api/russell/sms/code"
    fun smsLoginPath() = "api/russell/sms/login"
    fun passwordLoginPath() = "api/russell/login/password"
    fun refreshTokenPath() = "api/russell/token/refresh"
    fun signOutPath() = "api/russell/sign_out"
    fun signLogPath() = "api/russell/sign_logs"
    fun oauthCodePath() = "api/russell/oauth/code"
    fun bindMobileCodePath() = "api/russell/bind/mobile/code"
    fun bindMobilePath() = "api/russell/bind/mobile"
    fun bindOAuthPath() = "api/russell/bind/oauth"
    fun realNameStatusPath() = "api/russell/real_name/status"
}
