/*
 * Runs the sign-in flows end to end against a stub server under Robolectric: SMS code, password,
 * token refresh with sign-out, and the QQ, Weibo and WeChat social sign-ins. Every test uses one
 * shared client and one in-memory token store. The client's network layer RSA-encrypts the
 * "password" field with the server's public key. The refresh interceptor reads and writes the
 * token store. Failures are checked by unwrapping the thrown exception down to the server's error
 * code.
 */
package com.liulishuo.russell

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.liulishuo.russell.api.rxjava2.RxAuthApi
import com.liulishuo.russell.crypto.RsaEncryptor
import com.liulishuo.russell.crypto.withGson
import com.liulishuo.russell.network.NetworkClient
import com.liulishuo.russell.network.RussellException
import com.liulishuo.russell.okhttp3.OkHttpNetwork
import com.liulishuo.russell.okhttp3.TokenRefreshInterceptor
import com.liulishuo.russell.okhttp3.TokenStore
import com.liulishuo.russell.api.predef.PredefAuth
import com.liulishuo.russell.internal.Either
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.Right
import com.liulishuo.russell.api.predef.PredefProvider
import com.liulishuo.russell.wechat.WechatNotInstalledException
import com.liulishuo.stubserver.StubServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own server, and
     * stop() shuts it down afterwards.
     */
    private val server = StubServer.start(0)
    private val app: Context = RuntimeEnvironment.getApplication()

    /**
     * Requests go to the stub server with a fixed device id. The encoder encrypts only fields
     * whose name is in the set, here just "password". It reads the key PEM from the server each
     * time the supplier is called.
     */
    private val client = object : RxAuthApi {
        override val appIdKind = AppIdKind.VIRA
        override val baseURL = server.baseUrl()
        override val Context.deviceId: String get() = "device-1"
        override val poolId = "pool"
        override val network: NetworkClient = OkHttpNetwork.withGson(
            encoder = RsaEncryptor({ server.auth().publicKeyPem().byteInputStream() }, setOf("password")::contains)
        )
    }

    /**
     * Keeps the session only in this field. Token getters return "" while logged out, and logout()
     * nulls the field, so isLoggedIn() then reports false.
     */
    private val store = object : TokenStore {
        var result: AuthenticationResult? = null
        override fun isLoggedIn() = result != null
        override fun getToken() = result?.accessToken ?: ""
        override fun getRefreshToken() = result?.refreshToken ?: ""
        override fun saveAuthentication(authenticationResult: AuthenticationResult) { result = authenticationResult }
        override fun logout() { result = null }
    }

    @After
    fun stop() = server.stop()

    /**
     * Returns what block threw. If block finishes normally, exceptionOrNull() is null and the !!
     * fails the test with a NullPointerException.
     */
    private fun failureOf(block: () -> Any): Throwable = runCatching(block).exceptionOrNull()!!

    @Test
    fun phoneSignInWithSmsCode() = with(client) {
        // The stub server records the code it sends, so lastSmsCode can read it back for the same
        // number.
        val sms = VerifyMobileWithoutCode.toSingle(VerifyMobileWithoutCode("13800000001", AppIdKind.VIRA), app).blockingGet()
        val code = server.auth().lastSmsCode("13800000001")
        // Adds one and wraps modulo 1_000_000, so the result always differs from the real code and
        // stays six digits. For example, "999999" becomes 1000000 % 1000000 = 0, which pads to
        // "000000". The code must be numeric for toInt().
        val wrong = (code.toInt() + 1).rem(1_000_000).toString().padStart(6, '0')
        val refused = failureOf { RespondSMSWithoutCode.toSingle(sms to VerificationCode(wrong), app).blockingGet() }
        // The refusal comes wrapped in a ProcessorException. ErrorMapper.unwrap reaches the
        // RussellException that carries the server code "10011".
        assertEquals("10011", (ErrorMapper.unwrap(refused as ProcessorException) as RussellException).code)

        // With the right code the result is Success. A number never seen before is flagged
        // isNewRegister.
        val result = RespondSMSWithoutCode.toSingle(sms to VerificationCode(code), app).blockingGet()
        val auth = (result as MaybeAuthenticationResult.Success).getAuthenticationResult()
        assertTrue(auth.accessToken!!.isNotEmpty())
        assertEquals(true, auth.map["isNewRegister"])
        assertEquals("13800000001", auth.map["mobile"])
    }

    @Test
    fun passwordSignInSendsThePasswordEncrypted() = with(client) {
        server.auth().registerAccount("reader@example.org", "s3cret")
        val refused = failureOf { LoginByPassword.toSingle(LoginByPassword("reader@example.org", "guess"), app).blockingGet() }
        // This failure is unwrapped by hand. The server's RussellException sits two
        // ProcessorException levels deep here.
        assertEquals("10020", (((refused as ProcessorException).cause as ProcessorException).cause as RussellException).code)

        val result = LoginByPassword.toSingle(LoginByPassword("reader@example.org", "s3cret"), app).blockingGet()
        assertEquals("reader@example.org", (result as MaybeAuthenticationResult.Success).getAuthenticationResult().map["nick"])
    }

    @Test
    fun expiredTokenIsRefreshedAndSignOutEndsTheSession() = with(client) {
        server.auth().registerAccount("reader", "pw")
        val signedIn = LoginByPassword.toSingle(LoginByPassword("reader", "pw"), app).blockingGet()
        store.saveAuthentication((signedIn as MaybeAuthenticationResult.Success).getAuthenticationResult())
        val firstToken = store.token
        // Interceptors run in the order they are added. The header interceptor reads store.token
        // each time a request passes through it, so it picks up any token the refresh interceptor
        // has saved before calling proceed.
        val http = OkHttpClient.Builder()
            .addInterceptor(TokenRefreshInterceptor(client, store, app))
            .addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer ${store.token}").build()) }
            .build()
        val logs = Request.Builder().url(server.baseUrl() + ApiPaths.signLogPath()).build()

        // After every access token is expired on the server, the call must still return 200 and
        // the store must hold a new token, which shows a refresh happened.
        server.auth().expireAccessTokens()
        http.newCall(logs).execute().use { assertEquals(200, it.code()) }
        assertNotEquals(firstToken, store.token)

        // After sign-out the same request gets 401. Nothing else in this test calls store.logout,
        // so the interceptor that holds the store is what leaves it logged out.
        SignOut.toSingle(SignOut(AppIdKind.VIRA, store.token, store.refreshToken), app).blockingGet()
        http.newCall(logs).execute().use { assertEquals(401, it.code()) }
        assertFalse(store.isLoggedIn())
    }

    @Test
    fun socialSignInsAreExchangedAtTheServerAndACancelShowsAsCancel() {
        PredefProvider.getConstants().qq.appId = "qq-app"
        PredefProvider.getConstants().weibo.appKey = "weibo-key"
        // Delegates AuthConfig to client, so the social sign-ins use the same server and network.
        val auth = object : PredefAuth, AuthConfig by client {}
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = mutableListOf<Either<Throwable, MaybeAuthenticationResult>>()
        // Clears results, starts the flow, then idles the main looper up to 100 times with a 20 ms
        // sleep between rounds, about two seconds at most. single() fails if no result or more
        // than one arrived.
        fun signIn(start: Activity.() -> Unit): Either<Throwable, MaybeAuthenticationResult> {
            results.clear()
            activity.start()
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                if (results.isNotEmpty()) break
                Thread.sleep(20)
            }
            return results.single()
        }

        val qq = with(auth) { signIn { loginQQ(useApp = true) { results += it } } }
        assertEquals(true, ((qq as Right).value as MaybeAuthenticationResult.Success).getAuthenticationResult().map["isNewRegister"])
        val weibo = with(auth) { signIn { loginWeibo { results += it } } }
        assertEquals(true, ((weibo as Right).value as MaybeAuthenticationResult.Success).getAuthenticationResult().map["isNewRegister"])

        // The WeChat app id is set only here. With useApp = true in this environment, the result
        // is a Left holding WechatNotInstalledException.
        PredefProvider.getConstants().wechat.appId = "wx-app"
        val wechat = with(auth) { signIn { loginWechat(useApp = true) { results += it } } }
        assertTrue((wechat as Left).value is WechatNotInstalledException)

        // Once the activity is finished, a Weibo sign-in reports AuthorizeCancelledException
        // instead of a result.
        activity.finish()
        val cancelled = with(auth) { signIn { loginWeibo { results += it } } }
        assertTrue((cancelled as Left).value is AuthorizeCancelledException)
    }
}
