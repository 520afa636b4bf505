/*
 * Assigns a signed-in user a group of a named test without keeping any state: the same login and
 * name give the same group, numbered from 1 to the test's count in the seed.
 */
package com.liulishuo.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * GET /api/v2/ab?name=...: the signed-in user's group of an A/B test, spread over the test's groups
 * (seed data) by the user's login. Needs a current access token.
 */
final class AbTestHandler implements HttpHandler {
    private final Accounts accounts;

    AbTestHandler(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Accounts.User user = accounts.authorized(exchange);
        if (user == null) {
            Http.json(exchange, 401, Map.of("error", "unauthorized"));
            return;
        }
        String query = exchange.getRequestURI().getQuery();
        String name = null;
        // The query is split on '&' with no URL decoding, and a later name= replaces an earlier
        // one.
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("name=")) {
                name = pair.substring(5);
            }
        }
        JsonObject tests = accounts.seed.getAsJsonObject("abTests");
        if (name == null || !tests.has(name)) {
            Http.json(exchange, 404, Map.of("error", "no such test"));
            return;
        }
        // The count must be positive, since floorMod by 0 throws. Example: login 10001, name "x"
        // (hashCode 120), 3 groups: floorMod(10121, 3) is 2, so the group is "3".
        int groups = tests.get(name).getAsInt();
        Http.json(exchange, 200, Map.of("group", String.valueOf(1 + Math.floorMod(user.login + name.hashCode(), groups))));
    }
}
