package com.liulishuo.lingoweb.cache.x5;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

/**
 * Answers an X5 web view's request from a cache, or null to let the web view load it.
 */
public interface RequestInterceptor {
    WebResourceResponse interceptRequest(WebView view, WebResourceRequest request);
}
