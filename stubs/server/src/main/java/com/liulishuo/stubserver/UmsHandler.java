package com.liulishuo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the analytics (UMS) collector: GET /ums/config (and the app's data-config address,
 * /api/data/config) gives the collector host;
 * POST /ums/data_collect takes a batch ({"status":0}) unless failures were asked for with
 * POST /ums/fail?times=N, which answer {"status":1} (GET /ums/fail tells how many are left);
 * GET /ums/events lists the events taken.
 */
final class UmsHandler implements HttpHandler {
    private final JsonArray events = new JsonArray();
    private int failures;

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject answer = new JsonObject();
        if (path.equals("/ums/config") || path.equals("/api/data/config")) {
            answer.addProperty("host", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/ums/");
            answer.addProperty("stop", false);
            answer.addProperty("stop_heartbeat", true);
        } else if (path.equals("/ums/fail")) {
            String times = TinkerPatchHandler.query(exchange.getRequestURI().getRawQuery()).get("times");
            if (times != null) {
                failures = Integer.parseInt(times);
            }
            answer.addProperty("remaining", failures);
        } else if (path.equals("/ums/data_collect")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (failures > 0) {
                failures--;
                answer.addProperty("status", 1);
            } else {
                for (JsonElement event : new JsonParser().parse(body).getAsJsonObject().getAsJsonArray("batch_data")) {
                    events.add(event);
                }
                answer.addProperty("status", 0);
            }
        } else if (path.equals("/ums/events")) {
            TinkerPatchHandler.send(exchange, 200, events.toString().getBytes(StandardCharsets.UTF_8));
            return;
        } else {
            TinkerPatchHandler.send(exchange, 404, new byte[0]);
            return;
        }
        TinkerPatchHandler.send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
