/*
 * Adapts the X5 kernel's chrome callbacks to the shared WebChromeClientCompat interface. An inner
 * X5 WebChromeClient receives title, JS alert, JS prompt and progress events and forwards each one
 * to this class's own compat method. It passes the WebViewCompat given at construction in place of
 * the X5 view. getImpl exposes that inner client so the X5 WebView can install it.
 */
package com.liulishuo.vira.web.compat.x5

import com.liulishuo.vira.web.compat.WebChromeClientCompat
import com.liulishuo.vira.web.compat.WebViewCompat
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

internal open class X5WebChromeClient(webView: WebViewCompat) : WebChromeClientCompat {
    private val chromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            this@X5WebChromeClient.onReceivedTitle(webView, title)
        }

        // The X5 JsResult is wrapped so overrides of the compat method only see compat types, and
        // their Boolean result is returned straight to the kernel.
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?)
                = this@X5WebChromeClient.onJsAlert(webView, url, message, JsResultWrapper(result))

        override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult?
        ) = this@X5WebChromeClient.onJsPrompt(webView, url, message, defaultValue, JsPromptResultWrapper(result))

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            this@X5WebChromeClient.onProgressChanged(webView, newProgress)
        }
    }

    override fun getImpl(): Any? = chromeClient
}
