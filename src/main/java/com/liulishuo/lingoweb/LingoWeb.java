package com.liulishuo.lingoweb;

import android.util.Base64;

import java.util.List;

/**
 * Joins a web view to its JS bridge, and opens entrance pages: a small loader page starts the
 * navigation while the entrance page is fetched alongside, and the request interceptors serve it
 * from {@link #getInterceptor()}.
 */
public class LingoWeb {
    private static final String LOADER_SCHEME = "data:";

    private final IWebView webView;
    private EntranceUrlInterceptor interceptor;

    public LingoWeb(IWebView webView, JsBridge jsBridge) {
        this.webView = webView;
        webView.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(jsBridge, JsBridge.NAME);
    }

    public void loadEntranceUrl(String url) {
        interceptor = new EntranceUrlInterceptor(url, webView.getUserAgent());
        String html = String.format("<script>location.replace(%s)</script>", org.json.JSONObject.quote(url));
        webView.loadData(Base64.encodeToString(html.getBytes(), Base64.NO_WRAP), "text/html", "base64");
    }

    public EntranceUrlInterceptor getInterceptor() {
        return interceptor;
    }

    /**
     * The loader page stays out of the back history: going back onto it would open the entrance
     * page again.
     */
    public boolean canGoBack() {
        List<String> history = webView.getHistoryList();
        return webView.canGoBack() && !history.isEmpty()
                && !history.get(history.size() - 1).startsWith(LOADER_SCHEME);
    }
}
