/*
 * Adapts the platform WebChromeClient to the WebChromeClientCompat interface. An anonymous
 * WebChromeClient, built once at construction, forwards alert, prompt, progress and title events
 * to this class's own overridable methods. It passes them the WebViewCompat given to the
 * constructor instead of the platform view, and wraps JS results in the Android callback adapters.
 * getImpl exposes that platform client so a wrapper view can install it.
 */
package com.liulishuo.vira.web.compat.android

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.webkit.WebChromeClient
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.vira.web.WebResourceIds
import com.liulishuo.vira.web.compat.WebChromeClientCompat
import com.liulishuo.vira.web.compat.WebViewCompat

open class AndroidWebChromeClient(webView: WebViewCompat) : WebChromeClientCompat {

  private var chromeClient: WebChromeClient? = null

  init {
    chromeClient = object : WebChromeClient() {
      // Supplies a bundled drawable as the poster a video element shows before playback, in place
      // of the platform default.
      override fun getDefaultVideoPoster(): Bitmap? {
        return BitmapFactory.decodeResource(
            ContextHolder.getResources(),
            WebResourceIds.drawable.icon_nodata
        )
      }

      override fun onJsAlert(view: android.webkit.WebView?, url: String?, message: String?,
                             result: android.webkit.JsResult?): Boolean {
        // The platform view argument is ignored; handlers always see the constructor's compat
        // view.
        return this@AndroidWebChromeClient.onJsAlert(webView, url, message, AndroidConfirmCallback(result))
      }

      override fun onJsPrompt(view: android.webkit.WebView?, url: String?, message: String?,
                              defaultValue: String?,
                              result: android.webkit.JsPromptResult?): Boolean {
        return this@AndroidWebChromeClient.onJsPrompt(webView, url, message, defaultValue, AndroidPromptCallback(result))
      }

      override fun onProgressChanged(view: android.webkit.WebView?, newProgress: Int) {
        this@AndroidWebChromeClient.onProgressChanged(webView, newProgress)
      }

      override fun onReceivedTitle(view: android.webkit.WebView?, title: String?) {
        this@AndroidWebChromeClient.onReceivedTitle(webView, title)
      }
    }
  }

  /**
   * AndroidWebView.setWebChromeClient casts this result to the platform WebChromeClient.
   */
  open override fun getImpl(): Any? {
    return chromeClient
  }
}
