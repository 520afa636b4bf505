/*
 * Answers x5 WebView requests from local content before they reach the network. The
 * EntranceUrlInterceptor from LingoWeb is tried first, and a stream from it is returned as UTF-8
 * HTML. Otherwise GET requests are looked up in PreFetchManager's cache and answered with the
 * cached mime type, encoding, stream and headers. Returning null lets the WebView load the URL
 * normally.
 */
package com.liulishuo.lingoweb.cache.x5;

import androidx.annotation.NonNull;

import com.liulishuo.lingoweb.EntranceUrlInterceptor;
import com.liulishuo.lingoweb.LingoWeb;
import com.liulishuo.lingoweb.LingoWebLogger;
import com.liulishuo.lingoweb.cache.AbstractRequestInterceptor;
import com.liulishuo.lingoweb.cache.LingoWebResponse;
import com.liulishuo.lingoweb.cache.PreFetchManager;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.InputStream;

public class PreFetchRequestInterceptor extends AbstractRequestInterceptor implements RequestInterceptor {

  private LingoWeb lingoWeb;

  public PreFetchRequestInterceptor(@NonNull LingoWeb lingoWeb) {
    this.lingoWeb = lingoWeb;
  }

  @Override public WebResourceResponse interceptRequest(WebView webView, WebResourceRequest request) {
    final String url = request.getUrl().toString();
    LingoWebLogger.d("x5 try to interceptRequest " + url);
    final EntranceUrlInterceptor interceptor = lingoWeb.getInterceptor();
    if (interceptor != null) {
      // Entrance responses return before the GET check, so they are never recorded in hitTable.
      final InputStream inputStream = interceptor.acquireInputStream(url);
      if (inputStream != null) {
        LingoWebLogger.d(String.format("EntranceUrlInterceptor %s assets success", url));
        return new WebResourceResponse("text/html", "utf-8", inputStream);
      }
    }

    // Non-GET requests are never served from the cache and leave hitTable untouched.
    if ("GET".equals(request.getMethod())) {
      //get cache
      boolean shouldDeliver = false;
      try {
        LingoWebResponse lingoWebResponse =
          PreFetchManager.getInstance().getLingoWebResponse(request.getUrl());
        if (lingoWebResponse != null) {
          LingoWebLogger.d(String.format("load %s assets success", url));
          shouldDeliver = true;
          WebResourceResponse webResourceResponse = new WebResourceResponse(lingoWebResponse.getMimeType(),
            lingoWebResponse.getEncoding(),
            lingoWebResponse.getInputStream());
          webResourceResponse.setResponseHeaders(lingoWebResponse.getHeaders());
          return webResourceResponse;
        }
      } finally {
        // Runs even if the lookup throws, recording 1 for a served response and 0 otherwise, keyed
        // by the full URL string.
        hitTable.put(request.getUrl().toString(), shouldDeliver ? 1 : 0);
      }
    }

    return null;
  }
}
