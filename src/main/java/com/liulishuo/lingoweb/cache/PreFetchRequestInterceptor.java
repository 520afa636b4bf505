/*
 * Web view requests are answered in two stages. First, the app's EntranceUrlInterceptor may supply
 * a stream for any URL and method, and that stream is always served as UTF-8 HTML. Next, GET
 * requests are looked up in the PreFetchManager singleton, and each lookup is recorded as a hit or
 * a miss in the inherited hitTable. Returning null lets the web view fetch the URL itself.
 */
package com.liulishuo.lingoweb.cache;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.liulishuo.lingoweb.EntranceUrlInterceptor;
import com.liulishuo.lingoweb.LingoWeb;
import com.liulishuo.lingoweb.LingoWebLogger;

import java.io.InputStream;

/**
 * The system web view's counterpart of the X5 PreFetchRequestInterceptor: the entrance page first,
 * then GET requests from the prefetch cache.
 */
public class PreFetchRequestInterceptor extends AbstractRequestInterceptor implements RequestInterceptor {

    private LingoWeb lingoWeb;

    public PreFetchRequestInterceptor(@NonNull LingoWeb lingoWeb) {
        this.lingoWeb = lingoWeb;
    }

    @Override
    public WebResourceResponse interceptRequest(WebView webView, WebResourceRequest request) {
        final String url = request.getUrl().toString();
        LingoWebLogger.d("try to interceptRequest " + url);
        final EntranceUrlInterceptor interceptor = lingoWeb.getInterceptor();
        // This check happens before the method check, so entrance pages are served for POSTs too,
        // and they never appear in hitTable.
        if (interceptor != null) {
            final InputStream inputStream = interceptor.acquireInputStream(url);
            if (inputStream != null) {
                LingoWebLogger.d(String.format("EntranceUrlInterceptor %s assets success", url));
                return new WebResourceResponse("text/html", "utf-8", inputStream);
            }
        }

        if ("GET".equals(request.getMethod())) {
            boolean shouldDeliver = false;
            try {
                // PreFetchManager receives the Uri, while logging and hitTable use its string
                // form.
                LingoWebResponse lingoWebResponse = PreFetchManager.getInstance().getLingoWebResponse(request.getUrl());
                if (lingoWebResponse != null) {
                    LingoWebLogger.d(String.format("load %s assets success", url));
                    shouldDeliver = true;
                    WebResourceResponse webResourceResponse = new WebResourceResponse(lingoWebResponse.getMimeType(),
                            lingoWebResponse.getEncoding(), lingoWebResponse.getInputStream());
                    // The cached response's own headers are copied over, so any caching or CORS
                    // headers it carries reach the page.
                    webResourceResponse.setResponseHeaders(lingoWebResponse.getHeaders());
                    return webResourceResponse;
                }
            } finally {
                // Because this is in finally, a lookup that throws is still recorded, as a miss
                // (0). The exception then propagates to the web view.
                hitTable.put(url, shouldDeliver ? 1 : 0);
            }
        }

        return null;
    }
}
