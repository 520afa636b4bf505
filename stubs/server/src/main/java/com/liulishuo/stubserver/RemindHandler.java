package com.liulishuo.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Learning reminders: POST /api/v2/user_configs/remind keeps the signed-in user's reminder time and
 * switch, GET /api/v2/user_configs answers them (remindOffsetSec null while off), GET
 * /api/v2/remind/messages the reminder texts published through {@link #publish}.
 */
final class RemindHandler implements HttpHandler {
    static final String[] PREFIXES = {"/api/v2/user_configs", "/api/v2/remind/messages"};

    private final Accounts accounts;
    private final Map<Long, JsonObject> configs = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();

    RemindHandler(Accounts accounts) {
        this.accounts = accounts;
    }

    synchronized void publish(String message) {
        Map<String, Object> item = new HashMap<>();
        item.put("message", message);
        messages.add(item);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Accounts.User user = accounts.authorized(exchange);
        if (user == null) {
            Http.json(exchange, 401, Map.of("error", "unauthorized"));
            return;
        }
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/api/v2/user_configs/remind") && "POST".equals(exchange.getRequestMethod())) {
            configs.put(user.login, Http.GSON.fromJson(new String(Http.body(exchange), StandardCharsets.UTF_8), JsonObject.class));
            Http.json(exchange, 200, Map.of("success", true));
        } else if (path.equals(PREFIXES[0])) {
            JsonObject config = configs.get(user.login);
            Map<String, Object> answer = new HashMap<>();
            boolean on = config != null && config.get("enable").getAsBoolean();
            answer.put("remindOffsetSec", on ? config.get("remindOffsetSec").getAsInt() : null);
            Http.json(exchange, 200, answer);
        } else if (path.equals(PREFIXES[1])) {
            synchronized (this) {
                Http.json(exchange, 200, Map.of("items", new ArrayList<>(messages)));
            }
        } else {
            Http.status(exchange, 404);
        }
    }
}
