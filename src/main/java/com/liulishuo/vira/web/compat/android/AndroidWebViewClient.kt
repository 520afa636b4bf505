/*
 * Adapts the platform WebViewClient to WebViewClientCompat while feeding page-load events to
 * WebViewPerformanceHandler. An anonymous platform client, created once at construction, reports
 * navigations, resource arrival, errors and request interception to the performance handler. It
 * forwards page start, URL overrides, legacy errors and page finish to this class's overridable
 * methods, passing the compat wrapper view. Requests that carry a WebResourceRequest go first to
 * FontResourceHandler and then to a PreFetchRequestInterceptor built from the LingoWeb instance.
 * getImpl hands the platform client to a wrapper view for installation.
 */
package com.liulishuo.vira.web.compat.android

import android.graphics.Bitmap
import android.os.Build
import android.webkit.WebResourceResponse
import androidx.annotation.RequiresApi
import com.liulishuo.logging.Logger
import com.liulishuo.lingoweb.LingoWeb
import com.liulishuo.lingoweb.cache.PreFetchRequestInterceptor
import com.liulishuo.thanos.webview.WebViewPerformanceHandler
import com.liulishuo.vira.web.compat.checkWhiteList
import com.liulishuo.vira.web.compat.WebViewClientCompat
import com.liulishuo.vira.web.compat.WebViewCompat
import com.liulishuo.vira.web.utils.FontResourceHandler

open class AndroidWebViewClient(private val mWebView: WebViewCompat,
                                private val mLingoWeb: LingoWeb) : WebViewClientCompat {

  /**
   * One interceptor instance serves every intercepted request of this client.
   */
  private val interceptor = PreFetchRequestInterceptor(mLingoWeb)

  private var webViewClient: android.webkit.WebViewClient? = null

  init {
    webViewClient =
        object : android.webkit.WebViewClient() {
          override fun onLoadResource(view: android.webkit.WebView?, url: String?) {
            // Each loaded resource is counted as content arriving before the default handling
            // runs.
            WebViewPerformanceHandler.onContentArriving()
            super.onLoadResource(view, url)
          }

          override fun onPageStarted(view: android.webkit.WebView?,
                                     url: String?,
                                     favicon: Bitmap?) {
            // Every page start marks a new navigation and tags the measurements with the kernel
            // description.
            WebViewPerformanceHandler.onNavigationRequest(url)
            WebViewPerformanceHandler.setKernelDescription("Android WebKit WebView")
            this@AndroidWebViewClient.onPageStarted(mWebView, url, favicon)
          }

          override fun shouldOverrideUrlLoading(view: android.webkit.WebView?,
                                                url: String?): Boolean {
            return this@AndroidWebViewClient.shouldOverrideUrlLoading(mWebView, url)
          }

          override fun onReceivedError(view: android.webkit.WebView?,
                                       request: android.webkit.WebResourceRequest?,
                                       error: android.webkit.WebResourceError?) {
            // Reporting is split by version with the legacy overload below, so on any device only
            // one of the two callbacks reports an error to the performance handler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              WebViewPerformanceHandler
                  .onError(error!!.errorCode, error.description.toString())
            }
            super.onReceivedError(view, request, error)
          }

          override fun onReceivedError(view: android.webkit.WebView?,
                                       errorCode: Int,
                                       description: String?,
                                       failingUrl: String?) {
            // Only pre-M devices report here, matching the check above; forwarding to this class's
            // onReceivedError happens on every version whenever the platform calls this overload.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
              WebViewPerformanceHandler.onError(errorCode, description)
            }
            this@AndroidWebViewClient.onReceivedError(mWebView,
                errorCode,
                description,
                failingUrl)
          }

          override fun onReceivedHttpError(view: android.webkit.WebView?,
                                           request: android.webkit.WebResourceRequest?,
                                           errorResponse: android.webkit.WebResourceResponse?) {
            // Reports the HTTP status code and reason phrase as an error, then keeps the default
            // handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
              WebViewPerformanceHandler
                  .onError(errorResponse!!.statusCode, errorResponse.reasonPhrase)
            }
            super.onReceivedHttpError(view, request, errorResponse)
          }

          override fun shouldInterceptRequest(view: android.webkit.WebView?,
                                              url: String?): WebResourceResponse? {
            // Font requests arriving without a WebResourceRequest get whatever FontResourceHandler
            // returns, including null, which lets the WebView load the URL itself; the prefetch
            // interceptor is not consulted on this path.
            return FontResourceHandler.loadFontResponse(url)
          }

          @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
          override fun shouldInterceptRequest(view: android.webkit.WebView,
                                              request: android.webkit.WebResourceRequest): WebResourceResponse? {
            val fontResourceResponse = FontResourceHandler.shouldInterceptRequest(request)
            /**
             * font resource should not pass in to lingo web
             */
            val response = fontResourceResponse ?: interceptor.interceptRequest(view, request)
            // A resource is marked as loaded by the system exactly when neither handler produced a
            // response: a font hit gives false, while a miss in both handlers gives true.
            WebViewPerformanceHandler
                .markSystemResource(request.url?.toString(), response == null)
            // With no local response, the default handling runs and the WebView fetches the
            // resource over the network.
            return response ?: super.shouldInterceptRequest(view, request)
          }

          override fun onReceivedSslError(view: android.webkit.WebView?,
                                          handler: android.webkit.SslErrorHandler?,
                                          error: android.net.http.SslError?) {
            WebViewPerformanceHandler
                .onError(error!!.primaryError, error.toString())
            Logger.logError("AndroidWebViewClient", "onReceivedSslError($error)")
            // The whitelist check answers through a callback with the error code and URL. Allowed
            // errors proceed with the load despite the certificate problem, while others fall back
            // to the default handling, which cancels the load.
            checkWhiteList(
                error?.primaryError ?: -1,
                error?.url ?: ""
            ) { allow ->
              if (allow) {
                handler?.proceed()
                Logger.logError("AndroidWebViewClient", "handler proceed")
              } else {
                super.onReceivedSslError(view, handler, error)
              }
            }
          }

          override fun onPageFinished(view: android.webkit.WebView?, url: String?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
              // From KitKat on, runs a script that, when the Performance APIs exist, returns
              // resource entries, paint entries and navigation timing as one JSON array string.
              // The result goes to WebPerformanceLogger with the app version and page URL; if the
              // APIs are absent, the script yields no value and the callback receives the string
              // null.
              view!!.evaluateJavascript(
                  "if(window.performance && window.performance.timing && window.performance.getEntriesByType)"
                      + "{JSON.stringify([window.performance.getEntriesByType('resource')," +
                      "window.performance.getEntriesByType('paint'), " +
                      "window.performance.timing])}") {
                WebPerformanceLogger.log(it, false, appVersion = AppInfoGetter.getVersionName(null), appUrl = url)
              }
            }
            super.onPageFinished(view, url)

            // The script result arrives asynchronously, so this compat callback can run before the
            // performance data is logged.
            this@AndroidWebViewClient.onPageFinished(mWebView, url)
          }
        }
  }

  /**
   * Returns the platform client built in init; AndroidWebView.setWebViewClient casts it to
   * android.webkit.WebViewClient.
   */
  open override fun getImpl(): Any? {
    return webViewClient
  }
}
