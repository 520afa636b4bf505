package com.liulishuo.net

import com.liulishuo.appconfig.core.AppConfig
import com.liulishuo.appconfig.core.AppConfigListener
import com.liulishuo.appconfig.core.ConfigSource
import com.liulishuo.model.common.UserModel
import com.liulishuo.net.user.UserHelper
import com.liulishuo.russell.AuthenticationResult
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.stubserver.Accounts
import com.liulishuo.stubserver.StubServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment

/**
 * Starts the stand-in server once, points the app's config (its hosts) at it through the app-config
 * data source, and signs users in.
 */
object NetTestEnv {
    val server: StubServer by lazy { StubServer.start(0) }

    fun setUp(): StubServer {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.setContext(app)
        AppConfig.init(AppConfig.Builder(app, AppInfo.getAppId()).setDataSource(object : ConfigSource() {
            override fun fetch(environmentName: String, project: String): String? =
                OkHttpClient().newCall(Request.Builder().url("${server.baseUrl()}config/$project/$environmentName").build())
                    .execute().use { if (it.isSuccessful) it.body()?.string() else null }
        }))
        val done = CountDownLatch(1)
        val listener = object : AppConfigListener {
            override fun onLoaded(environment: String, loaded: Boolean) {
                if (loaded) done.countDown()
            }
        }
        AppConfig.addOnLoadedListener(listener)
        AppConfig.loadEnvironment("develop")
        assertTrue(done.await(10, TimeUnit.SECONDS))
        AppConfig.removeOnLoadedListener(listener)
        return server
    }

    /**
     * Opens a session on the server and hands it to the app as a sign-in does.
     */
    fun signIn(login: Long): Accounts.User {
        val user = server.accounts().signIn(login)
        UserHelper.updateFromAuthentication(AuthenticationResult(mapOf(
            "id" to user.id, "accessToken" to user.token, "refreshToken" to user.refreshToken, "isNewRegister" to false)))
        UserHelper.updateFromUserModel(UserModel(id = user.id, nick = user.nick, login = user.login))
        return user
    }
}
