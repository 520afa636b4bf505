/*
 * Routes to the voucher alert through Router, builds ConsumeVoucherActivity from the intent the
 * route started, and confirms the exchange. The test then polls until the alert finishes and
 * checks that exactly one exchange success event reached EventCenter.
 */
package com.liulishuo.vira.pay

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.liulishuo.net.NetTestEnv
import com.liulishuo.vira.RouterHelper
import com.liulishuo.vira.flutter.center.event.EventCenter
import com.liulishuo.vira.pay.ui.ConsumeVoucherActivity
import com.liulishuo.vira.utils.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VoucherExchangeTest {

    @Test
    fun voucherIsExchangedForTheBook() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(10002)
        // The voucher's code and goods uid match the route parameters below, so the exchange has
        // something to redeem.
        server.grantVoucher(user.login, "V-7", 30, listOf("book-classics"))
        // The router must be initialised before navigate can resolve the path.
        RouterHelper.initRouter(RuntimeEnvironment.getApplication())

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.navigate(host, "/pay/book/voucher_alert", mapOf(
                "code" to "V-7", "goodsUid" to "book-classics", "bookTitle" to "Classic Books",
                "remainDays" to 30, "voucherSize" to 1, "accessChannel" to "book_intro_start_reading"))
        val alert = Robolectric.buildActivity(ConsumeVoucherActivity::class.java, shadowOf(host).nextStartedActivity)
                .setup().get()
        // The content must mention the voucherSize of 1 passed in the route.
        assertTrue(alert.findViewById<TextView>(R.id.mTvContent).text.contains("1"))

        val events = mutableListOf<String>()
        EventCenter.addListener("vira.event.book.voucher.exchange_success") { name, _ -> events.add(name) }
        alert.findViewById<View>(R.id.mBtnConfirm).performClick()
        // Polls for up to 300 rounds of main-looper idle plus a 20 ms sleep, roughly 6 seconds,
        // and stops as soon as the alert finishes.
        for (i in 0 until 300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (alert.isFinishing) break
            Thread.sleep(20)
        }
        assertTrue(alert.isFinishing)
        // The event must arrive exactly once.
        assertEquals(listOf("vira.event.book.voucher.exchange_success"), events)
    }
}
