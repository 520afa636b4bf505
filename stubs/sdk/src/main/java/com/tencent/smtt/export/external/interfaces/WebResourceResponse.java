package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

/**
 * Stand-in for X5's response (not served): the system web view's response.
 */
public class WebResourceResponse extends android.webkit.WebResourceResponse {
    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
