package com.liulishuo.center.component

import com.liulishuo.net.NetTestEnv
import com.liulishuo.sdk.analytics.AnalyticsTracker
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
        for (i in 0 until 200) {
            val events = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "ums/events").build())
                .execute().use { JSONArray(it.body()!!.string()) }
            uploaded = (0 until events.length()).map { events.getJSONObject(it).getJSONObject("payload") }
                .filter { it.optString("book_id") == "b1" }.map { it.getString("action") + " " + it.optString("page_name") }
            if (uploaded.size == 2) break
            Thread.sleep(100)
        }
        assertEquals(listOf("page_view book_desk", "open_book "), uploaded)
    }
}
