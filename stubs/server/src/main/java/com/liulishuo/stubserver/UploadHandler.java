package com.liulishuo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The file store's uploads: POST /api/uploads/{bucket} with a multipart form of key, overwrite and
 * file; the file is kept under bucket/key and the key comes back.
 */
public final class UploadHandler implements HttpHandler {
    static final String PREFIX = "/api/uploads/";

    private final Accounts accounts;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    UploadHandler(Accounts accounts) {
        this.accounts = accounts;
    }

    /** The bytes uploaded under bucket/key, or null. */
    public byte[] file(String bucket, String key) {
        return files.get(bucket + "/" + key);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (accounts.authorized(exchange) == null) {
            Http.json(exchange, 401, Map.of("error", "unauthorized"));
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String body = new String(Http.body(exchange), StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<>();
        for (String part : body.split(boundary)) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headersEnd < 0 || nameAt < 0 || nameAt > headersEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            parts.put(name, part.substring(headersEnd + 4, part.length() - 2));
        }
        String key = parts.get("key");
        String bucket = exchange.getRequestURI().getPath().substring(PREFIX.length());
        if (key == null || parts.get("file") == null
                || ("false".equals(parts.get("overwrite")) && files.containsKey(bucket + "/" + key))) {
            Http.json(exchange, 400, Map.of("error", "bad upload"));
            return;
        }
        files.put(bucket + "/" + key, parts.get("file").getBytes(StandardCharsets.ISO_8859_1));
        Http.json(exchange, 200, Map.of("key", key));
    }
}
