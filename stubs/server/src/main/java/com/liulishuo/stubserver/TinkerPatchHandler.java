package com.liulishuo.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the hot patch server: POST /p/api/v1/tk/patches?appId=&appVersion=&percentage=
 * publishes the body as a patch; GET /p/api/v1/tk/latest?appId=&appVersion= answers the newest
 * one (404 when there is none); GET /p/patches/{index} serves its bytes.
 */
final class TinkerPatchHandler implements HttpHandler {
    private final List<Map<String, String>> patches = new ArrayList<>();
    private final List<byte[]> files = new ArrayList<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.equals("/p/api/v1/tk/patches") && exchange.getRequestMethod().equals("POST")) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> patch = new HashMap<>(query);
            patch.put("index", String.valueOf(files.size()));
            patch.put("versionTimestampUsec", String.valueOf(System.currentTimeMillis() * 1000 + files.size()));
            patch.put("md5", md5(body));
            patches.add(patch);
            files.add(body);
            send(exchange, 200, patch.get("versionTimestampUsec").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/p/api/v1/tk/latest")) {
            Map<String, String> latest = null;
            for (Map<String, String> patch : patches) {
                if (patch.get("appId").equals(query.get("appId")) && patch.get("appVersion").equals(query.get("appVersion"))) {
                    latest = patch;
                }
            }
            if (latest == null) {
                send(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject json = new JsonObject();
            json.addProperty("versionTimestampUsec", Long.parseLong(latest.get("versionTimestampUsec")));
            json.addProperty("appVersion", Integer.parseInt(latest.get("appVersion")));
            json.addProperty("percentage", Integer.parseInt(latest.getOrDefault("percentage", "100")));
            json.addProperty("md5", latest.get("md5"));
            json.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/p/patches/" + latest.get("index"));
            send(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/p/patches/")) {
            int index = Integer.parseInt(path.substring("/p/patches/".length()));
            if (index < files.size()) {
                send(exchange, 200, files.get(index));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(java.net.URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
