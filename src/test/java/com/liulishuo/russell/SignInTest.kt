package com.liulishuo.russell

import android.app.Activity
import android.content.Context
import com.liulishuo.russell.api.rxjava2.RxAuthApi
import com.liulishuo.russell.crypto.RsaEncryptor
import com.liulishuo.russell.crypto.withGson
import com.liulishuo.russell.network.NetworkClient
import com.liulishuo.russell.network.RussellException
import com.liulishuo.russell.okhttp3.OkHttpNetwork
import com.liulishuo.russell.okhttp3.TokenRefreshInterceptor
import com.liulishuo.russell.okhttp3.TokenStore
import com.liulishuo.russell.qq.QQLoginCancelledException
import com.liulishuo.russell.qq.QqLogin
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

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val server = StubServer.start(0)
    private val app: Context = RuntimeEnvironment.getApplication()

    private val client = object : RxAuthApi {
        override val appIdKind = AppIdKind.VIRA
        override val baseURL = server.baseUrl()
        override val Context.deviceId: String get() = "device-1"
        override val poolId = "pool"
        override val network: NetworkClient = OkHttpNetwork.withGson(
            encoder = RsaEncryptor({ server.auth().publicKeyPem().byteInputStream() }, setOf("password")::contains)
        )
    }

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

    private fun failureOf(block: () -> Any): Throwable = runCatching(block).exceptionOrNull()!!

    @Test
    fun phoneSignInWithSmsCode() = with(client) {
        val sms = VerifyMobileWithoutCode.toSingle(VerifyMobileWithoutCode("13800000001", AppIdKind.VIRA), app).blockingGet()
        val code = server.auth().lastSmsCode("13800000001")
        val wrong = (code.toInt() + 1).rem(1_000_000).toString().padStart(6, '0')
        val refused = failureOf { RespondSMSWithoutCode.toSingle(sms to VerificationCode(wrong), app).blockingGet() }
        assertEquals("10011", (ErrorMapper.unwrap(refused as ProcessorException) as RussellException).code)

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
        val http = OkHttpClient.Builder()
            .addInterceptor(TokenRefreshInterceptor(client, store, app))
            .addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", "Bearer ${store.token}").build()) }
            .build()
        val logs = Request.Builder().url(server.baseUrl() + ApiPaths.signLogPath()).build()

        server.auth().expireAccessTokens()
        http.newCall(logs).execute().use { assertEquals(200, it.code()) }
        assertNotEquals(firstToken, store.token)

        SignOut.toSingle(SignOut(AppIdKind.VIRA, store.token, store.refreshToken), app).blockingGet()
        http.newCall(logs).execute().use { assertEquals(401, it.code()) }
        assertFalse(store.isLoggedIn())
    }

    @Test
    fun qqSignInIsExchangedAtTheServerAndACancelShowsAsCancel() = with(client) {
        QqLogin.appId = "qq-app"
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val oauth = QqLogin.toSingle(QqLogin.QqLoginEvent.Request(activity, true), activity).blockingGet()
        val result = InitiateOAuthImplicit.toSingle(oauth, activity).blockingGet()
        assertEquals(true, (result as MaybeAuthenticationResult.Success).getAuthenticationResult().map["isNewRegister"])

        activity.finish()
        val cancelled = failureOf { QqLogin.toSingle(QqLogin.QqLoginEvent.Request(activity, true), activity).blockingGet() }
        assertTrue(cancelled.cause is QQLoginCancelledException)
    }
}
