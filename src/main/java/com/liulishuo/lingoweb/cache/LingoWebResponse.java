/*
 * Holder for a response served from a cached package: MIME type, text encoding, body stream and
 * headers, as built by PreFetchManager from a zip entry. Values are set once in the constructor
 * and only read through getters.
 */
package com.liulishuo.lingoweb.cache;

import java.io.InputStream;
import java.util.Map;

public class LingoWebResponse {

    private String mimeType;
    private String encoding;
    private InputStream inputStream;
    private Map<String, String> headers;

    public LingoWebResponse(String mimeType, String encoding, InputStream inputStream, Map<String, String> headers) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.inputStream = inputStream;
        this.headers = headers;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
