/*
 * Initialises the router with the application and navigates from a plain activity to the voucher
 * alert route with two parameters. It checks that the started intent targets
 * ConsumeVoucherActivity and carries both parameters as extras.
 */
package com.liulishuo.vira.utils

import android.app.Activity
import com.liulishuo.vira.RouterHelper
import com.liulishuo.vira.pay.ui.ConsumeVoucherActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RouterTest {

    @Test
    fun aRoutePathOpensItsScreenWithTheGivenParams() {
        val app = RuntimeEnvironment.getApplication()
        // Navigation needs the router initialised with the application first.
        RouterHelper.initRouter(app)
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()

        Router.navigate(from, "/pay/book/voucher_alert", mapOf("code" to "V-1", "remainDays" to 7))

        val opened = shadowOf(from).nextStartedActivity
        assertEquals(ConsumeVoucherActivity::class.java.name, opened.component!!.className)
        assertEquals("V-1", opened.getStringExtra("code"))
        // The Int parameter 7 must arrive as an int extra; the fallback 0 would show up if it were
        // absent or stored as another type.
        assertEquals(7, opened.getIntExtra("remainDays", 0))
    }
}
