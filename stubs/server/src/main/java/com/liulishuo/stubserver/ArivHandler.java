package com.liulishuo.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reward withdrawals: POST /api/v2/ariv/withdraw takes {"cents": n} for the signed-in user and
 * answers success for a positive amount within the rewards earned (none until {@link #grantReward}
 * runs) less those withdrawn; it refuses with error 221101 while the user has no WeChat bound, and
 * with 221102 an amount the user can't withdraw. GET /api/v2/ariv/withdrawals lists the cents
 * withdrawn.
 */
final class ArivHandler implements HttpHandler {
    static final String PREFIX = "/api/v2/ariv/";

    private final Accounts accounts;
    private final Map<Long, List<Integer>> withdrawals = new ConcurrentHashMap<>();
    private final Map<Long, Integer> rewards = new ConcurrentHashMap<>();

    ArivHandler(Accounts accounts) {
        this.accounts = accounts;
    }

    void grantReward(long login, int cents) {
        rewards.merge(login, cents, Integer::sum);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Accounts.User user = accounts.authorized(exchange);
        if (user == null) {
            Http.json(exchange, 401, Map.of("error", "unauthorized"));
            return;
        }
        List<Integer> done = withdrawals.computeIfAbsent(user.login, login -> new CopyOnWriteArrayList<>());
        String path = exchange.getRequestURI().getPath();
        if (path.equals(PREFIX + "withdraw") && "POST".equals(exchange.getRequestMethod())) {
            JsonObject body = Http.GSON.fromJson(new String(Http.body(exchange), StandardCharsets.UTF_8), JsonObject.class);
            int cents = body != null && body.has("cents") ? body.get("cents").getAsInt() : 0;
            int left = rewards.getOrDefault(user.login, 0) - done.stream().mapToInt(Integer::intValue).sum();
            if (!user.wechatBound) {
                Http.json(exchange, 400, Map.of("error_code", 221101, "error", "no WeChat account bound"));
            } else if (cents <= 0 || cents > left) {
                Http.json(exchange, 400, Map.of("error_code", 221102, "error", "only " + left + " cents can be withdrawn"));
            } else {
                done.add(cents);
                Http.json(exchange, 200, Map.of("success", true));
            }
        } else if (path.equals(PREFIX + "withdrawals")) {
            Http.json(exchange, 200, done);
        } else {
            Http.status(exchange, 404);
        }
    }
}
