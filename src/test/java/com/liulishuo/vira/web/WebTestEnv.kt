package com.liulishuo.vira.web

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.service.DegradeService
import com.alibaba.android.arouter.launcher.ARouter
import com.liulishuo.lingoweb.JsBridge
import com.liulishuo.net.NetTestEnv
import com.liulishuo.stubserver.StubServer
import com.liulishuo.vira.RouterHelper
import com.liulishuo.vira.utils.Router
import com.liulishuo.vira.web.ui.WebViewActivity
import org.json.JSONTokener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Opens the stand-in server's pages in the app's web screens, and lets a page call its bridge as its
 * script does (window.LingoWebBridge.invoke on the web view's JavaScript thread).
 */
object WebTestEnv {
    class Page(val webView: WebView) {
        fun call(name: String, params: String, callback: String? = null): String? {
            val bridge = shadowOf(webView).getJavascriptInterface(JsBridge.NAME) as JsBridge
            Thread { bridge.invoke(name, params, callback) }.apply { start() }.join()
            idle()
            return shadowOf(webView).lastEvaluatedJavascript
        }
    }

    fun setUp(): StubServer {
        val server = NetTestEnv.setUp()
        NetTestEnv.signIn(10001)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        RouterHelper.initRouter(RuntimeEnvironment.getApplication())
        return server
    }

    /** The router's lost-route service (it opens the payment pages) keeps the first Application it met, as a process has one: it gets this test's. */
    fun routeLostPathsHere() = ARouter.getInstance().navigation(DegradeService::class.java).init(RuntimeEnvironment.getApplication())

    /** Opens a page through the app's route, as a link in the app does. */
    fun open(params: Map<String, Any>): WebViewActivity {
        val from = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        Router.navigate(from, "/fweb/open_webview_url", params)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        idle()
        return activity
    }

    /** Shows a web fragment in an empty web screen, as the app's pagers do. */
    fun show(fragment: Fragment): Page {
        val host = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return pageOf(fragment.requireView())
    }

    fun pageOf(root: android.view.View): Page =
            Page(root.findViewById<FrameLayout>(R.id.fl_container).getChildAt(0) as WebView)

    /** Opens the web screen another screen started; answers the title of the page its loader goes on to, as its web client serves it. */
    fun loadedTitle(started: Intent): String {
        assertEquals(WebViewActivity::class.java.name, started.component?.className)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = Robolectric.buildActivity(WebViewActivity::class.java, started).setup().get()
        idle()
        val webView = pageOf(screen.findViewById(R.id.web_view_container)).webView
        val loader = String(Base64.decode(shadowOf(webView).lastLoadData.data, Base64.DEFAULT))
        val url = JSONTokener(loader.substringAfter("location.replace(").substringBeforeLast(")")).nextValue() as String
        val page = shadowOf(webView).webViewClient.shouldInterceptRequest(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf<String, String>()
        })?.data?.reader()?.readText().orEmpty()
        return Regex("<title>(.*)</title>").find(page)?.groupValues?.get(1).orEmpty()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitUntil(condition: () -> Boolean) {
        for (i in 0 until 500) {
            idle()
            if (condition()) return
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    fun <T> awaitValue(value: () -> T?): T {
        for (i in 0 until 500) {
            idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }
}
