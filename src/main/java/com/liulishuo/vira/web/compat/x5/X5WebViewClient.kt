/*
 * Builds the X5 WebViewClient that the X5 view installs through getImpl. Most callbacks first
 * report to WebViewPerformanceHandler for load metrics, then either call the kernel default or
 * forward to this class's compat methods, passing mWebView in place of the X5 view. Resource
 * requests are offered first to the font handler and then to a prefetch interceptor backed by
 * mLingoWeb. SSL errors continue only when checkWhiteList permits them. When a page finishes, a
 * performance-timing script is run and its result is handed to TencentScriptResultCallback.
 */
package com.liulishuo.vira.web.compat.x5

import android.graphics.Bitmap
import com.liulishuo.logging.Logger
import com.liulishuo.lingoweb.LingoWeb
import com.liulishuo.lingoweb.cache.x5.PreFetchRequestInterceptor
import com.liulishuo.thanos.webview.WebViewPerformanceHandler
import com.liulishuo.vira.web.compat.checkWhiteList
import com.liulishuo.vira.web.compat.WebViewClientCompat
import com.liulishuo.vira.web.compat.WebViewCompat
import com.liulishuo.vira.web.utils.FontResourceHandler
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import unnamed.TencentScriptResultCallback

/**
 * Tencent WebViewClient
 */
internal open class X5WebViewClient(
    private val mWebView: WebViewCompat,
    private val mLingoWeb: LingoWeb
) : WebViewClientCompat {
    /**
     * Created once per client and shared by every request-based interception call.
     */
    private val preFetchInterceptor = PreFetchRequestInterceptor(mLingoWeb)

    private val webViewClientImpl: WebViewClient = object : WebViewClient() {
        override fun onLoadResource(view: WebView?, url: String?) {
            // Marks that content has started arriving for the metrics before the default handling
            // runs.
            WebViewPerformanceHandler.onContentArriving()
            super.onLoadResource(view, url)
        }

        // Request-based error overload: it only records the code and description, then defers to
        // the kernel default; it does not reach the compat onReceivedError.
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError) {
            WebViewPerformanceHandler
                .onError(error.errorCode, error.description.toString())
            super.onReceivedError(view, request, error)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean
                = this@X5WebViewClient.shouldOverrideUrlLoading(mWebView, url)

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse) {
            WebViewPerformanceHandler
                    .onError(errorResponse.statusCode, errorResponse.reasonPhrase)
            super.onReceivedHttpError(view, request, errorResponse)
        }

        // Legacy error overload. It is the only error path that forwards to the compat
        // onReceivedError.
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            WebViewPerformanceHandler.onError(errorCode, description)
            this@X5WebViewClient.onReceivedError(mWebView, errorCode, description, failingUrl)
        }

        // The URL-only overload checks only the font handler; a null result lets the kernel load
        // the URL normally.
        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? =
                FontResourceHandler.loadTbsFontResponse(url)

        override fun shouldInterceptRequest(
            view: WebView,
            request: WebResourceRequest
        ): WebResourceResponse? {
            // The font handler takes precedence; the prefetch interceptor is asked only when the
            // font handler returns null.
            val res = FontResourceHandler.shouldInterceptTbsRequest(request)
                    ?: preFetchInterceptor.interceptRequest(view, request)

            // The second argument is true when neither handler produced a response, i.e. the
            // resource falls through to the kernel.
            WebViewPerformanceHandler
                .markX5Resource(request.url?.toString(), res == null)

            return res ?: super.shouldInterceptRequest(view, request)
        }

        /**
         * 任何SSL认证错误都会调用这个函数，包括证书没有被信任或者主机名不匹配
         *
         * 白名单校验通过时继续加载，否则交由默认处理
         */
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Records the primary SSL error code and logs the error before any decision about
            // continuing.
            WebViewPerformanceHandler.onError(error!!.primaryError, error.toString())
            Logger.logError("X5WebViewClient", "onReceivedSslError($error)")

            // The primary error code and URL go to checkWhiteList, with -1 and an empty URL as
            // fallbacks. Its callback decides whether to proceed with the load or to leave the
            // error to the kernel's default handling.
            checkWhiteList(error?.primaryError ?: -1, error?.url ?: "") { isPermit ->
                if (isPermit) {
                    handler?.proceed()
                    Logger.logError("X5WebViewClient", "handler proceed")
                } else {
                    super.onReceivedSslError(view, handler, error)
                }
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            WebViewPerformanceHandler.onNavigationRequest(url)
            // The kernel description is set again on every page start, alongside the navigation
            // URL.
            WebViewPerformanceHandler.setKernelDescription("Android X5WebView")
            this@X5WebViewClient.onPageStarted(mWebView, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            // The script yields a JSON string of resource entries, paint entries and the timing
            // object only when those performance APIs exist; otherwise it yields no value. The
            // result arrives asynchronously, after super and the compat onPageFinished have
            // already run.
            view.evaluateJavascript("if(window.performance && window.performance.timing && window.performance.getEntriesByType){JSON.stringify([window.performance.getEntriesByType('resource'),window.performance.getEntriesByType('paint'), window.performance.timing])}",
                TencentScriptResultCallback(
                    url
                )
            )
            super.onPageFinished(view, url)
            this@X5WebViewClient.onPageFinished(mWebView, url)
        }
    }

    override fun getImpl(): Any? = webViewClientImpl
}
