package com.liulishuo.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the canary (gray release) server. POST /api/v1/canary/releases?appId=&versionCode=
 * &versionName=&title= publishes the body as a release's APK; GET /api/v1/canary?appId=&versionCode=
 * answers the newest release above that version (id 0 when none), marked joined when the caller's
 * Authorization has joined it; PUT /api/v1/canary/join {"appId","canaryId"} joins it;
 * GET /api/v1/canary/files/{id} serves the APK.
 */
final class CanaryHandler implements HttpHandler {
    private final List<Map<String, String>> releases = new ArrayList<>();
    private final List<byte[]> files = new ArrayList<>();
    private final Map<String, Set<String>> joined = new HashMap<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = TinkerPatchHandler.query(exchange.getRequestURI().getRawQuery());
        String user = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        Set<String> userJoined = joined.computeIfAbsent(user, key -> new HashSet<>());
        if (path.equals("/api/v1/canary/releases") && exchange.getRequestMethod().equals("POST")) {
            byte[] apk = exchange.getRequestBody().readAllBytes();
            Map<String, String> release = new HashMap<>(query);
            release.put("id", String.valueOf(releases.size() + 1));
            release.put("md5", md5(apk));
            releases.add(release);
            files.add(apk);
            send(exchange, 200, canary(exchange, release, false));
        } else if (path.equals("/api/v1/canary")) {
            Map<String, String> newest = null;
            for (Map<String, String> release : releases) {
                if (release.get("appId").equals(query.get("appId"))
                        && Integer.parseInt(release.get("versionCode")) > Integer.parseInt(query.getOrDefault("versionCode", "0"))) {
                    newest = release;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("id", 0);
            send(exchange, 200, newest == null ? answer : canary(exchange, newest, userJoined.contains(newest.get("id"))));
        } else if (path.equals("/api/v1/canary/join") && exchange.getRequestMethod().equals("PUT")) {
            JsonObject body = new JsonParser().parse(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            int id = body.get("canaryId").getAsInt();
            if (id < 1 || id > releases.size()) {
                send(exchange, 404, new JsonObject());
                return;
            }
            userJoined.add(String.valueOf(id));
            JsonObject join = new JsonObject();
            join.addProperty("canaryId", id);
            join.addProperty("joined", true);
            send(exchange, 200, join);
        } else if (path.startsWith("/api/v1/canary/files/")) {
            int id = Integer.parseInt(path.substring("/api/v1/canary/files/".length()));
            TinkerPatchHandler.send(exchange, id >= 1 && id <= files.size() ? 200 : 404,
                    id >= 1 && id <= files.size() ? files.get(id - 1) : new byte[0]);
        } else {
            TinkerPatchHandler.send(exchange, 404, new byte[0]);
        }
    }

    private static JsonObject canary(HttpExchange exchange, Map<String, String> release, boolean joined) {
        JsonObject canary = new JsonObject();
        canary.addProperty("id", Long.parseLong(release.get("id")));
        canary.addProperty("versionCode", Integer.parseInt(release.get("versionCode")));
        canary.addProperty("versionName", release.get("versionName"));
        canary.addProperty("title", release.get("title"));
        canary.addProperty("md5", release.get("md5"));
        canary.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/api/v1/canary/files/" + release.get("id"));
        canary.addProperty("joined", joined);
        return canary;
    }

    private static void send(HttpExchange exchange, int code, JsonObject body) throws IOException {
        TinkerPatchHandler.send(exchange, code, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
