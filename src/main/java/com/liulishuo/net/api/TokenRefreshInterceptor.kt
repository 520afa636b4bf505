/*
 * OkHttp interceptor that keeps the user's bearer token usable. Before sending, it obtains a
 * refresh token when a token exists without one. After a 401, it refreshes and retries once with
 * the new token. Both paths take one companion lock shared by every instance, and each re-checks
 * state inside it so concurrent requests do not refresh twice. requestTokenRefresh posts the
 * device id, token and refresh token, passes the raw response to a callback that reports 401s as a
 * curl-style string, and stores the parsed user through UserHelper.
 */
package com.liulishuo.net.api

import com.google.gson.Gson
import com.liulishuo.logging.Logger
import com.liulishuo.net.config.LMAppConfig
import com.liulishuo.net.user.UserHelper
import com.liulishuo.russell.AuthResponse
import com.liulishuo.russell.InitiateRefreshToken
import com.liulishuo.russell.internal.AuthSuccess
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.toAuthenticationResult
import com.liulishuo.sdk.helper.DeviceUtils
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.sdk.runtime.ContextHolder
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.InputStreamReader
import java.net.HttpURLConnection

class TokenRefreshInterceptor : Interceptor {

    companion object {
        /**
         * A companion value, so all interceptor instances serialize their refreshes on the same
         * monitor.
         */
        private val lock = Any()
    }

    private val url = "${LMAppConfig.Host.RUSSELL.getWithHttpScheme()}${InitiateRefreshToken.api}"

    // A token without a refresh token needs a refresh token to be initiated
    private fun shouldRefreshToken(): Boolean {
        // For example, token "abc" with a null refresh token gives true; once a refresh token is
        // stored, it gives false.
        return UserHelper.getRefreshToken().isNullOrEmpty() && !UserHelper.token.isNullOrEmpty()
    }

    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val request = chain.request()
        if (shouldRefreshToken()) {
            synchronized(lock) {
                // Re-checked under the lock because another thread may have completed the refresh
                // while this one waited.
                if (shouldRefreshToken()) {
                    Logger.logDebug(TokenRefreshInterceptor::class.java, "should refresh token")
                    try {
                        requestTokenRefresh { response ->
                            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                ApiClientFactory.createDefault().reportAuthFailureFromUrl(toCurlCommand(request))
                            }
                        }
                    } catch (e: Exception) {
                        // Failures are only logged; the original request still proceeds below.
                        Logger.logError(TokenRefreshInterceptor::class.java, "refresh empty error:${e.message}")
                    }
                }
            }
        }
        var response = chain.proceed(request)
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            synchronized(lock) {
                // substring(7) drops the "Bearer " prefix. If the stripped token differs from the
                // current one, another thread already refreshed, so this thread only retries with
                // the current token.
                val tokenExpired = request.header("Authorization")?.substring(7) == UserHelper.token
                var hasException = false
                if (tokenExpired) {
                    try {
                        requestTokenRefresh { response ->
                            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                ApiClientFactory.createDefault().reportAuthFailureFromUrl(toCurlCommand(request))
                            }
                        }
                    } catch (e: Exception) {
                        Logger.logError(TokenRefreshInterceptor::class.java, "refresh error:${e.message}")
                        hasException = true
                    }
                }
                // When the refresh threw, the original 401 response is returned unchanged.
                if (!hasException) {
                    // The failed response is closed before proceeding again so that its body and
                    // connection are released.
                    response.close()
                    val builder = request.newBuilder().removeHeader("Authorization")
                            .addHeader("Authorization", "Bearer ${UserHelper.token}")
                    // For hosts other than the API host, the new token also replaces the "token"
                    // query parameter.
                    if (!request.url().host().equals(CommonParamsInterceptor.apiHost, ignoreCase = true)) {
                        builder.url(request.url().newBuilder().setQueryParameter("token", UserHelper.token).build())
                    }
                    response = chain.proceed(builder.build())
                }
            }
        }
        return response
    }

    private fun requestTokenRefresh(block: (okhttp3.Response) -> Unit) {
        val device = DeviceUtils.getDeviceId(ContextHolder.getContext())
        val jsonBody = Gson().toJson(InitiateRefreshToken.params(device, UserHelper.token.orEmpty(), UserHelper.getRefreshToken().orEmpty()))
        val request = Request.Builder()
                .url(url)
                .method("POST", RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody))
                .build()
        // This runs synchronously on the calling thread while the lock is held, so other
        // refreshing requests wait for it.
        val response = ApiClientFactory.createManager().clientFor(false).newCall(request).execute()
        // The callback sees the response before the success check, so a 401 can be reported before
        // the require below throws.
        block(response)
        if (!response.isSuccessful) response.close()
        require(response.isSuccessful) { "refresh token failed" }
        val authResponse = response.body()?.byteStream()?.let { stream ->
            InputStreamReader(stream, Charsets.UTF_8).use { input ->
                Gson().fromJson(input, AuthResponse::class.java)
            }
        }
        // A Left result rethrows its error, and a missing body or null parse becomes
        // IllegalArgumentException; the callers catch both.
        val user = authResponse?.let { toAuthenticationResult(it) }?.let { result ->
            when (result) {
                is Left -> throw result.value
                is AuthSuccess -> result.value
            }
        } ?: throw IllegalArgumentException("malformed refresh token response")
        Logger.logDebug("LMTokenInterceptor", "refresh token return success")
        // This updates UserHelper.token, which intercept reads when it rebuilds the retried
        // request.
        UserHelper.updateFromAuthentication(user)
    }

    /**
     * A header that is absent is appended as the text "null".
     */
    private fun toCurlCommand(request: Request): String {
        return buildString {
            append("curl")
            append(" ")
            append("-H '").append("Authorization: ").append(request.header("Authorization")).append("' ")
            append("-H '").append("X-Login: ").append(request.header("X-Login")).append("' ")
            append("--compressed ").append("'").append(request.url()).append("'")
        }
    }
}
