package com.liulishuo.lingoweb.cache;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Answers a system web view's request from a cache, or null to let the web view load it.
 */
public interface RequestInterceptor {
    WebResourceResponse interceptRequest(WebView view, WebResourceRequest request);
}
