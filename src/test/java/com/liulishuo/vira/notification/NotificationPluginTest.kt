/*
 * Checks how the notification plugin handles Mi push messages after onApplicationCreate has run.
 * Each message is broadcast to the push receiver through deliver, which idles the main looper so
 * the handling has finished before the assertions. An arrived message is tracked as received and
 * then displayed. A clicked message is tracked as a click and starts NotificationHostActivity,
 * then SplashActivity. The host activity turns the message's vira link into a browser VIEW intent.
 */
package com.liulishuo.vira.notification

import android.content.Intent
import android.os.Looper
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.net.NetTestEnv
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.vira.ui.SplashActivity
import com.liulishuo.vira.notification.ui.NotificationHostActivity
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationPluginTest {

    @Test
    fun pushIsTrackedShownAndItsClickDispatchesTheLink() {
        NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        val app = RuntimeEnvironment.getApplication()
        // Holds the unlabelled events in the order they were tracked. Labelled events are ignored.
        val events = ArrayList<Pair<String, Map<String, String>>>()
        AnalyticsTracker.addListener(object : AnalyticsTracker.AnalyticsListener2 {
            override fun onTrackEvent(eventName: String, params: Map<String, String>) {
                events.add(eventName to params)
            }

            override fun onTrackEventWithLabel(eventName: String, label: String, params: Map<String, String>) {}
        })
        // Runs before any delivery. The idle lets the work it posted finish.
        PluginRegistry2.getNotificationPlugin().onApplicationCreate(app)
        shadowOf(Looper.getMainLooper()).idle()

        val content = "{\"k\":\"p7\",\"t\":2,\"link\":\"vira://open_browser_url?url=https%3A%2F%2F127.0.0.1%2Fbooks%2F7\"}"
        val message = MiPushMessage("m7", 7, "New book", content, null, null)
        deliver(PushMessageReceiver.TYPE_ARRIVED, message)
        assertEquals(listOf("push_receive", "push_display"), events.map { it.first })
        // The display event carries push_id p7, type "2" and the message title "New book".
        assertEquals(mapOf("push_id" to "p7", "type" to "2", "title" to "New book"), events[1].second)

        deliver(PushMessageReceiver.TYPE_CLICKED, message)
        assertEquals("push_click", events.last().first)
        val shadowApp = shadowOf(app)
        // The host activity is started before SplashActivity, as the next two assertions check.
        val hostIntent = shadowApp.nextStartedActivity
        assertEquals(NotificationHostActivity::class.java.name, hostIntent.component!!.className)
        assertEquals(SplashActivity::class.java.name, shadowApp.nextStartedActivity.component!!.className)
        val host = Robolectric.buildActivity(NotificationHostActivity::class.java, hostIntent).setup().get()
        val browser = shadowOf(host).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://127.0.0.1/books/7", browser.dataString)
    }

    /**
     * Sends the broadcast only to this app's package, with the type and message extras the
     * receiver reads, then idles so the receiver has run before returning.
     */
    private fun deliver(type: String, message: MiPushMessage) {
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.packageName)
                .putExtra(PushMessageReceiver.EXTRA_TYPE, type).putExtra(PushMessageReceiver.EXTRA_MESSAGE, message))
        shadowOf(Looper.getMainLooper()).idle()
    }
}
