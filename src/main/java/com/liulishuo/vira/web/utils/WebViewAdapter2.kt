/*
 * Adapts WebViewCompat to the bridge's IWebView and JsEvaluator interfaces. It forwards settings,
 * data loading and JavaScript interface registration, and skips calls whose arguments are null.
 */
package com.liulishuo.vira.web.utils

import android.annotation.SuppressLint
import android.os.Build
import com.liulishuo.lingoweb.IWebView
import com.liulishuo.lingoweb.JsBridge
import com.liulishuo.vira.web.compat.ValueCallback2
import com.liulishuo.vira.web.compat.WebViewCompat

class WebViewAdapter2(private val webView: WebViewCompat) : IWebView, JsBridge.JsEvaluator {

  override fun setJavaScriptEnabled(enable: Boolean) {
    webView.settings.setJavaScriptEnabled(enable)
  }

  override fun loadData(data: String?, mimeType: String?, encoding: String?) {
    data?.apply { webView.loadData(this, mimeType, encoding) }
  }

  @SuppressLint("JavascriptInterface")
  override fun addJavascriptInterface(obj: Any?, interfaceName: String?) {
    if (obj != null && interfaceName != null) webView.addJavascriptInterface(obj, interfaceName)
  }

  override fun getHistoryList(): List<String> = webView.historyList

  override fun canGoBack(): Boolean = webView.canGoBack()

  override fun getUserAgent(): String = webView.settings.userAgentString

  override fun setUserAgent(ua: String?) {
    ua?.apply { webView.settings.userAgentString = this }
  }

  override fun loadUrl(url: String?) {
    // Intentionally does nothing.
  }

  /**
   * On KitKat and newer, the script runs through evaluateJavascript with a callback whose onResult
   * does nothing. On older versions it is wrapped in an immediately invoked function and loaded as
   * a javascript: URL.
   */
  override fun evaluateJavascript(js: String?) {
    if (js != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        webView.evaluateJavascript(js, ResultCallback())
      } else {
        webView.loadUrl(String.format("javascript:(function(){%s}())", js))
      }
    }
  }

  /**
   * Receives evaluation results; onResult is empty, so results are discarded.
   */
  class ResultCallback : ValueCallback2<String> {
    override fun onReceiveValue(value: String?) {
      onResult(value as String)
    }

    fun onResult(value: String) {
    }
  }
}
