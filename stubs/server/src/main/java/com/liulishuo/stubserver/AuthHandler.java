package com.liulishuo.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The sign-in service's token refresh: POST /api/russell/token/refresh with the session's refresh
 * token; answers a new session, or 401 when the refresh token is not current.
 */
final class AuthHandler implements HttpHandler {
    private final Accounts accounts;
    final AtomicInteger refreshes = new AtomicInteger();

    AuthHandler(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            Http.status(exchange, 404);
            return;
        }
        refreshes.incrementAndGet();
        JsonObject body = Http.GSON.fromJson(new String(Http.body(exchange), StandardCharsets.UTF_8), JsonObject.class);
        Accounts.User user = accounts.refresh(find(body, "refreshToken"));
        if (user == null) {
            Http.json(exchange, 401, Map.of("error", "invalid refresh token"));
            return;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("accessToken", user.token);
        reply.put("refreshToken", user.refreshToken);
        reply.put("expiresAtSec", String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        reply.put("id", user.id);
        reply.put("isNewRegister", false);
        reply.put("login", user.login);
        Http.json(exchange, 200, reply);
    }

    /** The string under this key anywhere in the request, which may nest its parameters. */
    private static String find(JsonElement element, String key) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
            if (e.getKey().equals(key) && e.getValue().isJsonPrimitive()) {
                return e.getValue().getAsString();
            }
            String nested = find(e.getValue(), key);
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }
}
