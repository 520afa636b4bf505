/*
 * A web view interface that does not depend on the view behind it. Callers load URLs or inline
 * data, run JavaScript with String results typed through ValueCallback2, and add JavaScript
 * bridges. It also handles history, scrolling and cache, and gives access to settings through
 * getSettings() and to the Android View through getView().
 */
package com.liulishuo.vira.web.compat;

import android.view.View;

import java.util.List;

import kotlin.Metadata;

@Metadata
public interface WebViewCompat {
    void setWebChromeClient(WebChromeClientCompat client);

    void setWebViewClient(WebViewClientCompat client);

    void evaluateJavascript(String script, ValueCallback2<String> callback);

    void addJavascriptInterface(Object obj, String name);

    /**
     * A no-op by default, so an implementation needs to override it only when it has setup work.
     */
    default void initialize() {}

    WebSettingsCompat getSettings();

    View getView();

    boolean canGoBack();

    void destroy();

    List<String> getHistoryList();

    String getUrl();

    void goBack();

    void loadData(String data, String mimeType, String encoding);

    void loadUrl(String url);

    void reload();

    void scrollTo(int x, int y);

    void setHorizontalScrollBarEnabled(boolean enabled);

    void setVerticalScrollBarEnabled(boolean enabled);

    void setWebContentsDebuggingEnabled(boolean enabled);

    void stopLoading();

    void clearCache();
}
