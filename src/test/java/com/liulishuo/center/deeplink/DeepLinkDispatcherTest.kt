/*
 * Checks the two ways an app link is opened, run under Robolectric. In the first test no screen is
 * open. The link goes to DeepLinkDispatcher, which starts SplashActivity and keeps the link as
 * pending. A plain Activity then calls navigate, which opens WebViewActivity on the URL packed
 * inside the link and clears the pending link. The second test sends links to DispatchUriActivity:
 * a webView link opens WebViewActivity, and both that link and one with another host finish the
 * activity. ContextHolder is set before any activity is built.
 */
package com.liulishuo.center.deeplink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.liulishuo.center.helper.DispatchUriActivity
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.vira.RouterHelper
import com.liulishuo.vira.ui.SplashActivity
import com.liulishuo.vira.web.ui.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URLEncoder
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class DeepLinkDispatcherTest {

    @Test
    fun linkStartsTheAppAndOpensItsPathOnceHomeIsUp() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.setContext(app)
        // The context and router are set up before the dispatcher activity is built, because the
        // dispatch runs during setup(): the started activity is checked right after it.
        RouterHelper.initRouter(app)
        val json = """{"url": "https://127.0.0.1/h5/notes", "dp_channel": "sms"}"""
        // The payload is wrapped three times: JSON, then Base64, then URL-encoded twice. The
        // dispatcher has to undo every layer to recover the url field, which the final extras
        // check looks for.
        val params = URLEncoder.encode(URLEncoder.encode(Base64.getEncoder().encodeToString(json.toByteArray()), "utf-8"), "utf-8")
        val link = Uri.parse("vira://app/fweb/open_webview_url?params=$params")

        // With no screen open, the link starts the app and waits for Home.
        val dispatcher = Robolectric.buildActivity(DeepLinkDispatcher::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        assertEquals(SplashActivity::class.java.name, shadowOf(dispatcher).nextStartedActivity.component!!.className)
        // Until navigate runs, the pending link is the exact Uri the dispatcher was started with.
        assertEquals(link, DeepLinkDispatcher.getPendingUri())

        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeepLinkDispatcher.navigate(home)
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.extras.toString(), opened.extras.toString().contains("https://127.0.0.1/h5/notes"))
        // Once navigate has opened the page, the pending link is cleared.
        assertNull(DeepLinkDispatcher.getPendingUri())
    }

    @Test
    fun uriDispatchOpensWebLinksAndClosesOnAnyOtherHost() {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.setContext(app)
        // The url value is encoded once, so its colon and slashes stay inside the query parameter
        // and do not split the link.
        val link = "vira://webView?url=" + URLEncoder.encode("https://127.0.0.1/h5/notes", "utf-8")
        val web = Robolectric.buildActivity(DispatchUriActivity::class.java, DispatchUriActivity.createIntent(app, link)).setup().get()
        assertEquals(WebViewActivity::class.java.name, shadowOf(web).nextStartedActivity.component!!.className)
        assertTrue(web.isFinishing)

        val other = Robolectric.buildActivity(DispatchUriActivity::class.java, DispatchUriActivity.createIntent(app, "vira://book?id=1")).setup().get()
        // For a host other than webView, the test checks only that the activity closes.
        assertTrue(other.isFinishing)
    }
}
