package com.liulishuo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the push server's device binding: POST /api/v1/havok/bind takes
 * {"token","alias","tag"} and keeps the newest binding per token; GET /api/v1/havok/devices
 * lists them.
 */
final class PushHandler implements HttpHandler {
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/api/v1/havok/bind") && exchange.getRequestMethod().equals("POST")) {
            JsonObject binding = new JsonParser().parse(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!binding.has("token") || binding.get("token").getAsString().isEmpty()) {
                TinkerPatchHandler.send(exchange, 400, new byte[0]);
                return;
            }
            devices.put(binding.get("token").getAsString(), binding);
            TinkerPatchHandler.send(exchange, 200, binding.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/api/v1/havok/devices")) {
            JsonArray list = new JsonArray();
            for (JsonObject device : devices.values()) {
                list.add(device);
            }
            TinkerPatchHandler.send(exchange, 200, list.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            TinkerPatchHandler.send(exchange, 404, new byte[0]);
        }
    }
}
