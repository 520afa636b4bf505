/*
 * An OkHttp interceptor that renews login tokens and resends requests that come back unauthorized,
 * delegating its config and token storage to the injected AuthConfig and TokenStore. For each call
 * it first tries a non-blocking refresh if the user is logged in. It then sends the request up to
 * maxRetryCount times, doing a blocking refresh through the same chain after each unauthorized
 * answer. One RefreshLock per instance keeps refreshes from overlapping. A 401 from the refresh
 * call, or a final 401 while a token is held, logs out at most once per intercepted call.
 */
package com.liulishuo.russell.okhttp3

import android.content.Context
import com.google.gson.Gson
import com.liulishuo.russell.AppIdKind
import com.liulishuo.russell.AuthConfig
import com.liulishuo.russell.AuthResponse
import com.liulishuo.russell.AuthenticationResult
import com.liulishuo.russell.DeviceIds
import com.liulishuo.russell.InitiateRefreshToken
import com.liulishuo.russell.PreludeConfig
import com.liulishuo.russell.internal.AuthSuccess
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.RefreshLock
import com.liulishuo.russell.network.NetworkClient
import com.liulishuo.russell.toAuthenticationResult
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

open class TokenRefreshInterceptor : AuthConfig, TokenStore, Interceptor {

    /**
     * Rebuilt on every access, so it follows the current baseURL of config.
     */
    private val url: String get() = baseURL + InitiateRefreshToken.api

    private lateinit var tokenSession: TokenStore
    private lateinit var config: AuthConfig

    private lateinit var context: Context

    /**
     * Receives a tag and a message for refresh failures that intercept catches and does not
     * rethrow.
     */
    var errorReporter: ((String, String) -> Unit)? = null
        private set

    /**
     * Shared by every refreshToken call on this instance, across threads.
     */
    private lateinit var refreshLock: RefreshLock

    /**
     * Refreshes through config's server the tokens that tokenSession keeps.
     */
    constructor(config: AuthConfig, tokenSession: TokenStore, context: Context,
                errorReporter: ((String, String) -> Unit)? = null) {
        this.config = config
        this.tokenSession = tokenSession
        this.context = context
        this.errorReporter = errorReporter
        this.refreshLock = RefreshLock()
    }

    override val appIdKind: AppIdKind get() = config.appIdKind

    override val baseURL: String get() = config.baseURL

    override val clientPlatform: String get() = config.clientPlatform

    override val Context.deviceId: String
        get() = DeviceIds.of(config, this@deviceId)

    override val network: NetworkClient get() = config.network

    override val poolId: String get() = config.poolId

    override val prelude: PreludeConfig get() = config.prelude

    override fun getRefreshToken(): String = tokenSession.refreshToken

    override fun getToken(): String = tokenSession.token

    override fun logout() = tokenSession.logout()

    override fun isLoggedIn(): Boolean = tokenSession.isLoggedIn()

    override fun saveAuthentication(authenticationResult: AuthenticationResult) =
        tokenSession.saveAuthentication(authenticationResult)

    /**
     * Subclasses may widen this check; by default only HTTP 401 counts as unauthorized.
     */
    open fun isUnauthorized(request: Request, response: Response): Boolean {
        return response.code() == 401
    }

    /**
     * With registerAuth set, the call waits for the lock; without it, it returns at once if the
     * lock is taken. doRequest is given a function that finishes a Request.Builder, so the caller
     * decides how the refresh request is sent.
     */
    open fun refreshToken(registerAuth: Boolean, doRequest: ((Request.Builder) -> Request) -> Response) {
        val locked: Boolean
        if (registerAuth) {
            locked = refreshLock.awaitLock()
        } else {
            locked = refreshLock.tryLock()
            if (!locked) {
                return
            }
        }
        if (locked) {
            try {
                val gson = Gson()
                // The JSON body holds the device id, the current token and the refresh token.
                val params = gson.toJson(InitiateRefreshToken.params(DeviceIds.of(this, context), token, refreshToken))
                val response = doRequest {
                    it.url(url)
                        .method(
                            "POST",
                            RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                params
                            )
                        )
                        .build()
                }
                // The response is closed before throwing so its connection is released.
                if (!response.isSuccessful) {
                    response.close()
                    throw IllegalArgumentException("refresh token failed")
                }

                val authResponse = response.body()?.byteStream()?.let {
                    InputStreamReader(it, Charsets.UTF_8).use { reader ->
                        gson.fromJson(reader, AuthResponse::class.java)
                    }
                }
                val auth = authResponse?.let { toAuthenticationResult(it) }
                    ?: throw IllegalArgumentException("malformed refresh token response")
                // An AuthSuccess with a null value counts as malformed; a Left carries a throwable
                // that is rethrown as is.
                when (auth) {
                    is AuthSuccess -> {
                        saveAuthentication(
                            auth.value
                                ?: throw IllegalArgumentException("malformed refresh token response")
                        )
                    }
                    is Left -> throw auth.value
                }
            } catch (e: Throwable) {
                // The lock is released on every failure before rethrowing; on success it is
                // released below.
                refreshLock.unlock()
                throw e
            }
        }
        refreshLock.unlock()
    }

    override fun intercept(chain: Interceptor.Chain): Response? {
        val request = chain.request()

        // Builds the refresh call from the intercepted request's builder, so it keeps that
        // request's headers. onResp sees the raw refresh response before it is parsed.
        fun doSyncRefreshToken(registerAuth: Boolean, onResp: (Response) -> Unit = { }) {
            refreshToken(registerAuth) {
                val response = chain.proceed(it(request.newBuilder()))
                onResp(response)
                response
            }
        }

        // Refresh failures here are only reported, so the original request is still sent.
        if (isLoggedIn()) {
            try {
                doSyncRefreshToken(false)
            } catch (exception: Exception) {
                errorReporter?.invoke("RussellActivator", "russell roll-out by client, $exception")
            }
        }

        var last: Response? = null
        // Makes sure logout runs once, even if both a refresh 401 and the final 401 occur.
        val code401Consumed = AtomicBoolean(false)
        fun report401() {
            if (code401Consumed.compareAndSet(false, true)) {
                logout()
            }
        }

        // Attempts after the first one are only made while a token is present.
        for (i in (0 until maxRetryCount(request)).asSequence().filter { it == 0 || token.isNotEmpty() }) {
            val response = chain.proceed(request)
            last = response
            if (!isUnauthorized(response.request(), response)) {
                return response
            }
            // OkHttp refuses another call through this chain while a response is still open.
            last = response.newBuilder().body(response.peekBody(Long.MAX_VALUE)).build()
            // The body copied by peekBody keeps last readable after this close.
            response.close()
            try {
                doSyncRefreshToken(true) {
                    // A 401 from the refresh endpoint while a token is still held leads to logout.
                    if (it.code() == 401 && token.isNotEmpty()) {
                        report401()
                    }
                }
            } catch (exception: Exception) {
                errorReporter?.invoke("RussellActivator", "russell refresh token, $exception")
            }
        }
        val lastResponse = last
        // This uses the status code itself, not isUnauthorized, so it sees only real 401s.
        if (lastResponse != null && lastResponse.code() == 401 && token.isNotEmpty()) {
            report401()
        }
        // This is null only when no attempt ran, which happens if maxRetryCount is zero or less.
        return last
    }

    /**
     * Counts all attempts, not retries: with 3, the request is sent at most three times.
     */
    open fun maxRetryCount(req: Request) = 3
}
