/*
 * Tests two app lifecycle hooks. First, events tracked through AnalyticsTracker must reach the
 * server's ums/events endpoint after the app goes to the background. Second, ThanosComponent must
 * forward foreground and then background to the ThanosApi2 listener in that order. The second test
 * swaps in a recording listener and restores the global state afterwards.
 */
package com.liulishuo.center.component

import com.liulishuo.logging.Logger
import com.liulishuo.net.NetTestEnv
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.thanossdk.api.ThanosApi
import com.liulishuo.thanossdk.api.ThanosApi2
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsComponentTest {

    @Test
    fun trackedPageViewsAndActionsReachTheUmsUpload() {
        val server = NetTestEnv.setUp()
        AnalyticsComponent.initUms(RuntimeEnvironment.getApplication(), AppConfig.isReleaseBuild, AppConfig.umsUrl,
            AppConfig.umsPassword, AppConfig.netConfigScheme, AppConfig.appId, null, "dev", "device-1")

        AnalyticsTracker.trackEventWithLabel("book_desk", "book", mapOf("book_id" to "b1"))
        AnalyticsTracker.trackEvent("open_book", mapOf("book_id" to "b1"))
        AnalyticsComponent.onAppBackground()

        var uploaded = emptyList<String>()
        // Polls up to 200 times, 100 ms apart, because the upload is asynchronous. Only payloads
        // tagged with book_id b1 count, and each is rendered as its action plus its page name.
        for (i in 0 until 200) {
            val events = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "ums/events").build())
                .execute().use { JSONArray(it.body()!!.string()) }
            uploaded = (0 until events.length()).map { events.getJSONObject(it).getJSONObject("payload") }
                .filter { it.optString("book_id") == "b1" }.map { it.getString("action") + " " + it.optString("page_name") }
            if (uploaded.size == 2) break
            Thread.sleep(100)
        }
        // trackEventWithLabel must record a page_view with the label as page_name, while
        // trackEvent records its action with no page name, which leaves the trailing space.
        assertEquals(listOf("page_view book_desk", "open_book "), uploaded)
    }

    @Test
    fun thanosSessionStartsInTheForegroundAndEndsInTheBackground() {
        // Logger forwards only once initialized; the flag is set here and put back, as its init runs once a process.
        val initialized = Logger::class.java.getDeclaredField("initialized").apply { isAccessible = true }
        // The old flag and the old listener are saved first, so the finally block can put both
        // back even if a call throws.
        val wasInitialized = initialized.get(null)
        val thanos = ThanosApi2.listener
        val calls = mutableListOf<String>()
        ThanosApi2.listener = object : ThanosApi {
            override fun onAppForeground() { calls += "foreground" }
            override fun onAppBackground() { calls += "background" }
        }
        initialized.set(null, true)
        try {
            ThanosComponent.onAppForeground()
            ThanosComponent.onAppBackground()
        } finally {
            ThanosApi2.listener = thanos
            initialized.set(null, wasInitialized)
        }
        assertEquals(listOf("foreground", "background"), calls)
    }
}
