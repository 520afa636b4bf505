package com.liulishuo.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The signed-in user's collections under /api/v2/user_collections: POST adds one, DELETE removes
 * one, GET statuses tells for each asked resource whether it is collected.
 */
final class CollectionHandler implements HttpHandler {
    static final String PREFIX = "/api/v2/user_collections";

    private final Accounts accounts;
    private final Map<Long, Set<String>> collections = new ConcurrentHashMap<>();

    CollectionHandler(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Accounts.User user = accounts.authorized(exchange);
        if (user == null) {
            Http.json(exchange, 401, Map.of("error", "unauthorized"));
            return;
        }
        Set<String> own = collections.computeIfAbsent(user.login, k -> ConcurrentHashMap.newKeySet());
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> query = SubscriptionHandler.query(exchange);
        String method = exchange.getRequestMethod();
        if (path.equals(PREFIX + "/statuses") && method.equals("GET")) {
            List<Object> items = new ArrayList<>();
            for (String id : query.getOrDefault("resourceIds[]", List.of())) {
                items.add(Map.of("resourceId", id, "isCollected", own.contains(key(id,
                        SubscriptionHandler.first(query, "resourceType"), SubscriptionHandler.first(query, "targetType")))));
            }
            Http.json(exchange, 200, Map.of("items", items));
        } else if (path.equals(PREFIX) && method.equals("POST")) {
            JsonObject body = Http.GSON.fromJson(new String(Http.body(exchange), StandardCharsets.UTF_8), JsonObject.class);
            own.add(key(body.get("resourceId").getAsString(), body.get("resourceType").getAsString(),
                    body.get("targetType").getAsString()));
            Http.json(exchange, 200, Map.of("success", true));
        } else if (path.equals(PREFIX) && method.equals("DELETE")) {
            boolean removed = own.remove(key(SubscriptionHandler.first(query, "resourceId"),
                    SubscriptionHandler.first(query, "resourceType"), SubscriptionHandler.first(query, "targetType")));
            Http.json(exchange, 200, Map.of("success", removed));
        } else {
            Http.status(exchange, 404);
        }
    }

    private static String key(String resourceId, String resourceType, String targetType) {
        return resourceId + "|" + resourceType + "|" + targetType;
    }
}
