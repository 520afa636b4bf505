package com.liulishuo.vira.web.compat.x5

import com.liulishuo.vira.web.compat.CompatWebView
import com.liulishuo.vira.web.compat.WebViewCompat
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

internal open class X5WebChromeClient(webView: WebViewCompat) : CompatWebView {
    private val chromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            onReceivedTitle3(webView, title)
        }

        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?)
                = onJsAlert3(webView, url, message, JsResultWrapper(result))

        override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult?
        ) = onJsPrompt3(webView, url, message, defaultValue, JsPromptResultWrapper(result))

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            this@X5WebChromeClient.onProgressChanged(webView, newProgress)
        }
    }

    override val impl: Any?
        get() = chromeClient
}
