/*
 * Shared setup for network tests around one lazily started StubServer that serves config, accounts
 * and other endpoints. setUp points ContextHolder at the application and makes AppConfig fetch its
 * config over HTTP from the server. It then blocks until the develop environment has loaded.
 * signIn gives UserHelper a session the server accepts, and installWechat makes the WeChat SDK see
 * an installed app with a matching signature.
 */
package com.liulishuo.net

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import com.tencent.mm.opensdk.constants.Build
import android.os.Bundle
import com.liulishuo.appconfig.core.AppConfig
import com.liulishuo.appconfig.core.AppConfigListener
import com.liulishuo.appconfig.core.ConfigSource
import com.liulishuo.model.common.UserModel
import com.liulishuo.net.user.UserHelper
import com.liulishuo.russell.AuthenticationResult
import com.liulishuo.russell.api.predef.PredefProvider
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.share.WeChatShare
import com.liulishuo.stubserver.Accounts
import com.liulishuo.stubserver.StubServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the stand-in server once, points the app's config (its hosts) at it through the app-config
 * data source, and signs users in.
 */
object NetTestEnv {
    /**
     * Lazy, so the server starts on first use and is then shared by every test in the process;
     * port 0 picks a free port.
     */
    val server: StubServer by lazy { StubServer.start(0) }

    fun setUp(): StubServer {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.setContext(app)
        AppConfig.init(AppConfig.Builder(app, AppInfo.getAppId()).setDataSource(object : ConfigSource() {
            // Config is read from <baseUrl>config/<project>/<environment>. A non-success status
            // gives null, and use closes the response.
            override fun fetch(environmentName: String, project: String): String? =
                OkHttpClient().newCall(Request.Builder().url("${server.baseUrl()}config/$project/$environmentName").build())
                    .execute().use { if (it.isSuccessful) it.body()?.string() else null }
        }))
        // The latch lets the test block until an environment reports loaded. Loads that report
        // false are ignored, so the wait runs out instead.
        val done = CountDownLatch(1)
        val listener = object : AppConfigListener {
            override fun onLoaded(environment: String, loaded: Boolean) {
                if (loaded) done.countDown()
            }
        }
        // The listener is added before loadEnvironment so a fast load is not missed. It is removed
        // afterwards so later setUp calls do not stack listeners.
        AppConfig.addOnLoadedListener(listener)
        AppConfig.loadEnvironment("develop")
        // Fails the test if no successful load arrives within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS))
        AppConfig.removeOnLoadedListener(listener)
        return server
    }

    /**
     * Opens a session on the server and hands it to the app as a sign-in does.
     */
    fun signIn(login: Long): Accounts.User {
        val user = server.accounts().signIn(login)
        // The map carries the id and the server-issued access and refresh tokens, so later calls
        // send a token the server knows.
        UserHelper.updateFromAuthentication(AuthenticationResult(mapOf(
            "id" to user.id, "accessToken" to user.token, "refreshToken" to user.refreshToken, "isNewRegister" to false)))
        UserHelper.updateFromUserModel(UserModel(id = user.id, nick = user.nick, login = user.login))
        return user
    }

    /**
     * Installs the WeChat app (its stand-in answers requests) and gives the app a WeChat app id, as its init would.
     */
    fun installWechat() {
        val app = RuntimeEnvironment.getApplication()
        PredefProvider.getConstants().wechat.appId = "wx-app"
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            // The package signature is set to the SDK's private WX_APP_SIGNATURE constant, read by
            // reflection, so the installed package matches what the SDK expects of the WeChat app.
            signatures = arrayOf(Signature(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String))
            // The metadata reports the SDK's own SDK_INT as the installed app's open SDK version.
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm"; metaData = Bundle().apply { putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT) } }
        })
        WeChatShare.getInstance().init(app, "wx-app", null, null, "")
    }
}
