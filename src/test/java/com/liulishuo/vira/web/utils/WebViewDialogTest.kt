/*
 * Robolectric test of the web dialog round trip. A page opens a dialog page through its bridge,
 * and the screen starts WebViewDialogHolder for a result. The dialog page then closes with the
 * questionnaire-finished signal. Feeding that result back to the screen makes it call the opener's
 * callback with the signal.
 */
package com.liulishuo.vira.web.utils

import com.liulishuo.vira.web.R
import com.liulishuo.vira.web.WebTestEnv
import com.liulishuo.vira.web.jsbridge.ViraJsBridge
import com.liulishuo.vira.web.model.CloseWebViewParamsModel
import com.liulishuo.vira.web.model.OpenWebViewDialogModel
import com.liulishuo.lingoweb.JsBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewDialogTest {

    /** The bridge methods are called directly: the names pages call them by are hidden. */
    private fun bridgeOf(page: WebTestEnv.Page) = shadowOf(page.webView).getJavascriptInterface(JsBridge.NAME) as ViraJsBridge

    @Test
    fun aDialogPageClosesWithASignalThatReachesThePageThatOpenedIt() {
        val server = WebTestEnv.setUp()
        val screen = WebTestEnv.open(mapOf("url" to server.baseUrl() + "h5/article"))
        val page = WebTestEnv.pageOf(screen.findViewById(R.id.web_view_container))

        // "onClose" is the callback in the opening page that the screen calls once the dialog
        // returns.
        bridgeOf(page).openWebViewDialog(OpenWebViewDialogModel(server.baseUrl() + "h5/questionnaire", "onClose"))
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(WebViewDialogHolder::class.java.name, request.intent.component!!.className)
        // Robolectric records the start request without launching it, so the dialog activity is
        // built from the recorded intent.
        val dialog = Robolectric.buildActivity(WebViewDialogHolder::class.java, request.intent).setup().get()
        WebTestEnv.idle()
        val dialogPage = WebTestEnv.pageOf(dialog.supportFragmentManager.findFragmentById(R.id.fl_container)!!.requireView())

        bridgeOf(dialogPage).closeWebview(CloseWebViewParamsModel(CloseWebViewParamsModel.FINISH_QUESTIONNAIRE))
        assertTrue(dialog.isFinishing)
        // The dialog's result code and intent are handed to the opening screen as if the system
        // had returned them.
        shadowOf(screen).receiveResult(request.intent, shadowOf(dialog).resultCode, shadowOf(dialog).resultIntent)
        WebTestEnv.idle()
        // The callback gets null as its first argument and the signal, 1000, in its second.
        assertEquals("onClose(null,{\"signal\":1000})", shadowOf(page.webView).lastEvaluatedJavascript)
    }
}
