/*
 * Wraps a single X5 WebView, created from the given context at construction, behind WebViewCompat,
 * and delegates most calls directly to it. Clients are installed by taking the compat object's
 * impl and casting it to the X5 client types, so only X5-backed compat clients can be passed in.
 * getSettings builds a fresh X5WebSettings wrapper on every call around the view's current
 * settings. getView returns the same X5 view, which is the one to attach to a layout.
 */
package com.liulishuo.vira.web.compat.x5

import android.content.Context
import android.os.Build
import android.view.View
import com.liulishuo.logging.Logger
import com.liulishuo.vira.web.compat.WebChromeClientCompat
import com.liulishuo.vira.web.compat.ValueCallback2
import com.liulishuo.vira.web.compat.WebSettingsCompat
import com.liulishuo.vira.web.compat.WebViewClientCompat
import com.liulishuo.vira.web.compat.WebViewCompat
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * X5 WebView
 */
internal class X5WebView(context: Context) : WebViewCompat {
    private var mContext: Context = context
    private var webView: WebView = WebView(context)

    /**
     *获取当前URL
     */
    override fun getUrl(): String = webView.url ?: ""

    /**
     *加载URL
     */
    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    /**
     * 刷新
     */
    override fun reload() {
        webView.reload()
    }

    /**
     * 停止加载
     */
    override fun stopLoading() {
        webView.stopLoading()
    }

    /**
     * 判断是否可以后退
     */
    override fun canGoBack(): Boolean = webView.canGoBack()

    /**
     * 设置远程调试
     */
    override fun setWebContentsDebuggingEnabled(enable: Boolean) {
        // This is a static call on the X5 WebView class, not on this instance, so the flag is not
        // tied to the wrapped view.
        WebView.setWebContentsDebuggingEnabled(enable)
    }

    /**
     * 注入JS
     */
    override fun addJavascriptInterface(obj: Any, name: String) {
        webView.addJavascriptInterface(obj, name)
    }

    /**
     * 设置WebChromeClient
     */
    override fun setWebChromeClient(webChromeClient: WebChromeClientCompat) {
        // The cast throws ClassCastException if impl is not an X5 WebChromeClient, for example a
        // client built for the system WebView.
        webView.setWebChromeClient(webChromeClient.impl as WebChromeClient)
    }

    /**
     * 设置处理WebView事件监听
     */
    override fun setWebViewClient(webViewClient: WebViewClientCompat) {
        // Same rule as setWebChromeClient: impl must be an X5 WebViewClient or the cast throws.
        webView.webViewClient = (webViewClient.impl as WebViewClient)
    }

    /**
     * 后退
     */
    override fun goBack() {
        webView.goBack()
    }

    /**
     * 设置竖向滚动条
     */
    override fun setVerticalScrollBarEnabled(enable: Boolean) {
        webView.isVerticalScrollBarEnabled = enable
    }

    /**
     * 设置横向滚动条
     */
    override fun setHorizontalScrollBarEnabled(enable: Boolean) {
        webView.isHorizontalScrollBarEnabled = enable
    }

    /**
     * 请求焦点
     */
    override fun clearCache() {
        webView.requestFocus()
    }

    /**
     * 获取WebView设置
     */
    override fun getSettings(): WebSettingsCompat = X5WebSettings(webView.settings)

    /**
     * 获取View
     */
    override fun getView(): View = webView

    /**
     * 销毁WebView
     */
    override fun destroy() {
        webView.destroy()
    }

    /**
     * 执行JS
     *
     */
    override fun evaluateJavascript(script: String, resultCallback: ValueCallback2<String>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The X5 ValueCallback is adapted to ValueCallback2. Below KitKat the script is not
            // run and resultCallback is never invoked.
            webView.evaluateJavascript(script, ValueCallback<String> { value -> resultCallback.onReceiveValue(value) })
        }
    }

    override fun loadData(data: String, mimeType: String?, encoding: String?) {
        webView.loadData(data, mimeType, encoding)
    }

    override fun getHistoryList(): List<String> {
        // The history is read from a copy of the back/forward list, so later navigation does not
        // change it while looping.
        val backForwardList = webView.copyBackForwardList()
        val result = ArrayList<String>()
        // Only entries before the current index are collected, so the current page is excluded.
        // For example, with history [A, B, C] and current index 2 the result is [A, B]. With an
        // empty list, currentIndex is -1 and the range is empty.
        for (index in 0 until backForwardList.currentIndex) {
            result.add(backForwardList.getItemAtIndex(index).url)
        }
        return result
    }

    override fun scrollTo(x: Int, y: Int) {
        try {
            // Scrolling goes through the X5 extension object. Any exception it throws is logged
            // and swallowed, so a failed scroll never propagates to the caller.
            webView.x5WebViewExtension.scrollTo(x, y)
        } catch (e: Exception) {
            Logger.logException("X5WebView", e, "scrollTo error")
        }
    }
}
