package com.tencent.smtt.sdk;

import android.content.Context;
import android.webkit.WebBackForwardList;
import android.widget.FrameLayout;

/**
 * Stand-in for the Tencent X5 web view, which no registry serves: a frame that holds the system
 * web view and hands its calls on to it.
 */
public class WebView extends FrameLayout {
    private final android.webkit.WebView webView;
    private WebViewClient webViewClient;

    public WebView(Context context) {
        super(context);
        webView = new android.webkit.WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void loadData(String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    public void reload() {
        webView.reload();
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void destroy() {
        webView.destroy();
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void evaluateJavascript(String script, ValueCallback callback) {
        webView.evaluateJavascript(script, callback);
    }

    public WebBackForwardList copyBackForwardList() {
        return webView.copyBackForwardList();
    }

    public WebSettings getSettings() {
        // Each call builds a new wrapper, so anything held only in a wrapper, such as the plugin
        // state, is lost on the next call.
        return new WebSettings(webView.getSettings());
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void setWebViewClient(WebViewClient client) {
        webViewClient = client;
        webView.setWebViewClient(client.systemClient(this));
    }

    public void setWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client.systemClient(this));
    }

    /** The extension's scrolling is the system web view's own. */
    public android.webkit.WebView getX5WebViewExtension() {
        return webView;
    }
}
