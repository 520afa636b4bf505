/*
 * Drives the pay plugin from a topic subscription to a paid order. subscribeToTopic starts
 * PayActivity for the published package. A click on the pay button creates a server order. Each
 * pause/resume stands for returning from the payment app and triggers a check of the order. Before
 * markPaid the screen stays open. After markPaid it finishes, and the purchase success is
 * announced both on the handler chain and on EventCenter.
 */
package com.liulishuo.vira.pay

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.net.NetTestEnv
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.handler.PrioritizedHandler
import com.liulishuo.sdk.handler.Request2
import com.liulishuo.vira.flutter.center.event.EventCenter
import com.liulishuo.vira.pay.ui.PayActivity
import com.liulishuo.vira.web.WebTestEnv.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {


    @Test
    fun orderStaysUnpaidUntilThePaymentArrives() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(10001)
        server.publishPackage("upc-year", "Reading for a year", 19900, "365 days of articles")

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PluginRegistry2.getPayPlugin().subscribeToTopic(host, "upc-year", "test")
        // The pay screen is started asynchronously, so the test waits for its intent before
        // building it.
        waitUntil { shadowOf(host).peekNextStartedActivity() != null }
        val controller = Robolectric.buildActivity(PayActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val pay = controller.get()
        assertEquals("Reading for a year", pay.findViewById<TextView>(R.id.tv_sku_title).text.toString())
        assertEquals(View.VISIBLE, pay.findViewById<View>(R.id.fl_wechat_pay).visibility)

        pay.findViewById<View>(R.id.btn_pay).performClick()
        // The order exists on the server only once the click's request has completed.
        waitUntil { server.orders(user.login, "upc-year").isNotEmpty() }
        val orderId = server.orders(user.login, "upc-year")[0]
        // Gives the background request time to settle before simulating the return from the
        // payment app.
        Thread.sleep(200)
        // back from the pay app, which answered unpaid: the poll keeps the pay screen open
        controller.pause().resume()
        // The sleep lets the status check answer, and the idle delivers its result to the main
        // thread before isFinishing is read.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(pay.isFinishing)

        val events = mutableListOf<String>()
        HandlerRegistry.getDefaultChain().register("event.purchase.success", object : PrioritizedHandler(0) {
            // Returns true because adding to a list always succeeds, so this handler accepts the
            // request.
            override fun accept(request: Request2): Boolean = events.add("purchase")
        })
        EventCenter.addListener("vira.event.purchase.success") { name, _ -> events.add(name) }
        server.markPaid(orderId)
        controller.pause().resume()
        waitUntil { pay.isFinishing }
        waitUntil { events.size == 2 }
        // Sorted before comparing because the two listeners may fire in either order. Both entries
        // must be present exactly once.
        assertEquals(listOf("vira.event.purchase.success", "purchase").sorted(), events.sorted())
    }
}
