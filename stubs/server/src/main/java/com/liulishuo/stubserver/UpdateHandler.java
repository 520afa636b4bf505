package com.liulishuo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The version-control service under /pecado/Version-Control/: GET vira/android answers the latest
 * published release (none until {@link #publish} runs), and GET apk/{name} serves that release's
 * package, whose md5 the answer carries.
 */
final class UpdateHandler implements HttpHandler {
    static final String PREFIX = "/pecado/Version-Control/";

    private volatile Map<String, Object> release = Map.of();
    private volatile byte[] apk = new byte[0];

    /** Publishes a release: its package's bytes are made from the version, so each differs. */
    void publish(String versionName, int versionCode, boolean force) {
        byte[] bytes = ("vira " + versionName + " (" + versionCode + ")\n").repeat(2048).getBytes(StandardCharsets.UTF_8);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("forceUpdate", force);
        info.put("md5", md5(bytes));
        info.put("minimalVersion", versionName);
        info.put("minimalVersionCode", versionCode);
        info.put("url", "apk/vira-" + versionCode + ".apk");
        apk = bytes;
        release = info;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        if (path.equals("vira/android")) {
            Map<String, Object> info = new LinkedHashMap<>(release);
            if (info.containsKey("url")) {
                info.put("url", "http://" + Http.host(exchange) + PREFIX + info.get("url"));
            }
            Http.json(exchange, 200, info);
        } else if (path.startsWith("apk/") && release.containsKey("url") && path.equals(release.get("url"))) {
            byte[] bytes = apk;
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } else {
            Http.status(exchange, 404);
        }
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
