package com.liulishuo.lingoweb;

import java.util.List;

/**
 * The web view LingoWeb drives, whichever engine is behind it.
 */
public interface IWebView {
    void setJavaScriptEnabled(boolean enable);

    void loadData(String data, String mimeType, String encoding);

    void addJavascriptInterface(Object obj, String interfaceName);

    /**
     * The urls of the entries before the current one, oldest first.
     */
    List<String> getHistoryList();

    boolean canGoBack();

    String getUserAgent();

    void setUserAgent(String ua);

    void loadUrl(String url);
}
