package com.liulishuo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The signed-in user's profile under /api/v2/user/info, from the account its token belongs to.
 */
final class UserHandler implements HttpHandler {
    static final String PREFIX = "/api/v2/user/info";

    private final Accounts accounts;

    UserHandler(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Accounts.User user = accounts.authorized(exchange);
        if (user == null) {
            Http.json(exchange, 401, Map.of("error", "unauthorized"));
            return;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("id", user.id);
        reply.put("login", user.login);
        reply.put("nick", user.nick);
        Http.json(exchange, 200, reply);
    }
}
