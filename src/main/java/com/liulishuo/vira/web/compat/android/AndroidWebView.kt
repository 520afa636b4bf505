/*
 * Wraps a platform WebView behind WebViewCompat, delegating loading, navigation, scrolling and
 * settings calls directly to it. Clients are installed by taking the compat client's getImpl
 * result and casting it to the platform type. Only clients whose getImpl returns a platform
 * WebChromeClient or WebViewClient, such as the Android client adapters, can therefore be passed.
 * getSettings wraps the view's settings in a new AndroidWebSettings on each call.
 */
package com.liulishuo.vira.web.compat.android

import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.liulishuo.vira.web.compat.WebChromeClientCompat
import com.liulishuo.vira.web.compat.ValueCallback2
import com.liulishuo.vira.web.compat.WebSettingsCompat
import com.liulishuo.vira.web.compat.WebViewClientCompat
import com.liulishuo.vira.web.compat.WebViewCompat

open class AndroidWebView(view: WebView) : WebViewCompat {

  private val mWebView: WebView = view

  override fun getView(): View {
    return mWebView
  }

  override fun destroy() {
    mWebView.destroy()
  }

  override fun scrollTo(x: Int, y: Int) {
    mWebView.scrollTo(x, y)
  }

  override fun evaluateJavascript(script: String, resultCallback: ValueCallback2<String>) {
    // Below KitKat the script is not run and resultCallback is never invoked, so a caller waiting
    // on it receives no value.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // kitkat
      mWebView.evaluateJavascript(script) { value -> resultCallback.onReceiveValue(value) }
    }
  }

  override fun loadUrl(url: String) {
    mWebView.loadUrl(url)
  }

  override fun loadData(data: String, mimeType: String?, encoding: String?) {
    mWebView.loadData(data, mimeType, encoding)
  }

  override fun reload() {
    mWebView.reload()
  }

  override fun stopLoading() {
    mWebView.stopLoading()
  }

  override fun canGoBack(): Boolean {
    return mWebView.canGoBack()
  }

  override fun setWebContentsDebuggingEnabled(enabled: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // The platform method is static, so this toggles debugging for every WebView in the process,
      // not just mWebView.
      WebView.setWebContentsDebuggingEnabled(enabled)
    }
  }

  @SuppressLint("JavascriptInterface")
  override fun addJavascriptInterface(obj: Any, name: String) {
    mWebView.addJavascriptInterface(obj, name)
  }

  override fun getUrl(): String {
    // A view with no page loaded yields an empty string instead of null.
    return mWebView.url ?: ""
  }

  override fun getHistoryList(): MutableList<String> {
    val histories = mutableListOf<String>()
    val list = mWebView.copyBackForwardList()
    val currentIndex = list.currentIndex
    // Collects only the entries before the current one, oldest first. With currentIndex 2 it
    // returns items 0 and 1. At index 0, or -1 for an empty list, the range is empty and so is the
    // result.
    for (i in 0..currentIndex - 1) {
      histories.add(list.getItemAtIndex(i).url)
    }
    return histories
  }

  override fun setWebChromeClient(webChromeClient: WebChromeClientCompat) {
    val clientImpl = webChromeClient.getImpl()
    // The cast throws if getImpl returns anything but a platform WebChromeClient, including null.
    mWebView.webChromeClient = clientImpl as WebChromeClient
  }

  override fun setWebViewClient(webViewClient: WebViewClientCompat) {
    val clientImpl = webViewClient.getImpl()
    // Same rule as above: the compat client must wrap a platform WebViewClient.
    mWebView.webViewClient = clientImpl as WebViewClient
  }

  override fun goBack() {
    mWebView.goBack()
  }

  override fun setVerticalScrollBarEnabled(enabled: Boolean) {
    mWebView.isVerticalScrollBarEnabled = enabled
  }

  override fun setHorizontalScrollBarEnabled(enabled: Boolean) {
    mWebView.isHorizontalScrollBarEnabled = enabled
  }

  override fun clearCache() {
    // Only requests focus; no cache is cleared here
    mWebView.requestFocus()
  }

  override fun getSettings(): WebSettingsCompat {
    // Builds a fresh wrapper on every call; the wrappers hold no state of their own, so any of
    // them changes the same platform settings.
    return AndroidWebSettings(mWebView.settings)
  }
}
