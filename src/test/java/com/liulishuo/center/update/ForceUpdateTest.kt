/*
 * Checks the update flow against NetTestEnv's stub server. The first test reads the published
 * release from the version-control endpoint and starts UpdateService with it. It then polls for
 * the install intent, checks it uses a content URI, and checks that the downloaded APK's MD5
 * matches the release. The second test clears UpdateManager's cache and points the version-control
 * base URL at a closed port, expecting an empty UpdateInfo. It then publishes the release again
 * and expects the next check to find it, so a failed answer is not kept.
 */
package com.liulishuo.center.update

import android.content.Intent
import android.os.Looper
import com.google.gson.Gson
import com.liulishuo.appconfig.core.AppConfig
import com.liulishuo.appconfig.core.ConfigSource
import com.liulishuo.net.NetTestEnv
import com.liulishuo.net.config.LMConfig
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.vira.web.WebTestEnv
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class ForceUpdateTest {

    @Test
    fun publishedReleaseIsDownloadedCheckedAndHandedToTheInstaller() {
        NetTestEnv.setUp()
        val server = NetTestEnv.server
        // Publishes release 5.0.0 with code 500; the second test reads this 500 back as
        // minimalVersionCode.
        server.publishRelease("5.0.0", 500, true)
        // The release as the version-control service answers it.
        val info = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "pecado/Version-Control/vira/android").build())
            .execute().use { Gson().fromJson(it.body()!!.string(), UpdateManager.UpdateInfo::class.java) }
        val app = shadowOf(RuntimeEnvironment.getApplication())

        // The release info goes to the service as an intent extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), UpdateService::class.java).putExtra("extra.update_info", info)
        Robolectric.buildService(UpdateService::class.java, intent).create().startCommand(0, 1)
        var install: Intent? = null
        // Polls up to 200 times, 50 ms apart (about 10 s), and ignores any started activity whose
        // MIME type is not the APK type.
        for (i in 0 until 200) {
            install = app.nextStartedActivity?.takeIf { it.type == "application/vnd.android.package-archive" }
            if (install != null) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(Intent.ACTION_VIEW, install!!.action)
        // the installer reads the APK through the app's FileProvider
        assertEquals("content", install.data!!.scheme)
        assertEquals("darwin-5.0.0.apk", install.data!!.lastPathSegment)
        // Maps the content path back to a file, for example /external_cache/darwin-5.0.0.apk to
        // darwin-5.0.0.apk under externalCacheDir.
        val apk = File(RuntimeEnvironment.getApplication().externalCacheDir, install.data!!.path!!.removePrefix("/external_cache/"))
        assertEquals(info.md5, com.liulishuo.sdk.crypto.HashUtils.fileMd5(apk.path))
    }

    @Test
    fun aFailedVersionRequestIsNotKeptAndTheNextCheckFindsTheRelease() {
        NetTestEnv.setUp()
        // An earlier test's check may have filled the cache.
        UpdateManager::class.java.getDeclaredField("cachedUpdateInfo").apply { isAccessible = true }.set(null, null)
        // The version-control host points at a closed port for one check.
        val closed = ServerSocket(0).use { it.localPort }
        AppConfig.init(AppConfig.Builder(RuntimeEnvironment.getApplication(), AppInfo.getAppId()).setDataSource(object : ConfigSource() {
            override fun fetch(environmentName: String, project: String) = """{"extra":{"common":{"pecado":"http://127.0.0.1:$closed/pecado/%s/"}}}"""
        }))
        AppConfig.loadEnvironment("develop")
        // Waits until the loaded environment has actually changed the base URL, so the check below
        // uses the closed port.
        WebTestEnv.waitUntil { LMConfig.getPecadoBaseUrl().contains(":$closed/") }
        // A failed request produces a default UpdateInfo instead of an error.
        assertEquals(UpdateManager.UpdateInfo(), check())

        // setUp runs again, and the release is published on the server it returns; the next check
        // must not get the earlier empty answer.
        NetTestEnv.setUp().publishRelease("5.0.0", 500, true)
        assertEquals(500, check().minimalVersionCode)
    }

    private fun check(): UpdateManager.UpdateInfo {
        // test() subscribes a TestObserver, and awaitValue waits until it has received its first
        // value.
        val info = UpdateManager.fetchUpdateInfo().test()
        return WebTestEnv.awaitValue { info.values().firstOrNull() }
    }
}
