/*
 * Adapts a plain WebView to both IWebView and JsBridge.JsEvaluator, so one object can be handed to
 * LingoWeb and to a JsBridge. Most calls pass straight to the web view or its settings. History is
 * always empty and loadUrl does nothing, so tests see loads only through loadData and scripts only
 * through evaluateJavascript.
 */
package com.liulishuo.lingoweb;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/** The app's adapter between its web view and LingoWeb, over a plain system web view. */
class TestWebView implements IWebView, JsBridge.JsEvaluator {
    /**
     * Package-visible so tests can reach its Robolectric shadow for the last loaded data and the
     * last evaluated script.
     */
    final WebView webView;

    TestWebView(WebView webView) {
        this.webView = webView;
    }

    @Override public void setJavaScriptEnabled(boolean enable) {
        webView.getSettings().setJavaScriptEnabled(enable);
    }

    @Override public void loadData(String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    @Override public void addJavascriptInterface(Object obj, String interfaceName) {
        webView.addJavascriptInterface(obj, interfaceName);
    }

    @Override public List<String> getHistoryList() {
        return new ArrayList<>();
    }

    @Override public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override public String getUserAgent() {
        return webView.getSettings().getUserAgentString();
    }

    @Override public void setUserAgent(String ua) {
        webView.getSettings().setUserAgentString(ua);
    }

    @Override public void loadUrl(String url) {
    }

    @Override public void evaluateJavascript(String js) {
        // No result callback is passed, so any evaluation result is dropped.
        webView.evaluateJavascript(js, null);
    }
}
