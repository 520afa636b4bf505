package com.liulishuo.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Goods (and whether buying one is a first purchase or a repurchase), the signed-in user's
 * subscriptions, membership, vouchers, current journal and the entries a subscriber is offered, under
 * /api/v2/. The goods come from the seed data; every user starts with no subscription and no
 * voucher: only {@link #subscribe} and {@link #grantVoucher}, a test's own calls, add them, and a
 * granted voucher that the app consumes turns into a subscription.
 */
final class SubscriptionHandler implements HttpHandler {
    static final String[] PREFIXES = {"/api/v2/goods", "/api/v2/user_goods_subscriptions", "/api/v2/member/",
            "/api/v2/user_goods_vouchers/", "/api/v2/user_current_journal", "/api/v2/entrances/"};
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static final class Subscription {
        final String goodsUid;
        final String category;
        final long startedAt;
        final long expiredAt;

        Subscription(String goodsUid, String category, long startedAt, long expiredAt) {
            this.goodsUid = goodsUid;
            this.category = category;
            this.startedAt = startedAt;
            this.expiredAt = expiredAt;
        }
    }

    private static final class Voucher {
        final String code;
        final int days;
        final List<String> goodsUids;

        Voucher(String code, int days, List<String> goodsUids) {
            this.code = code;
            this.days = days;
            this.goodsUids = goodsUids;
        }
    }

    private final Accounts accounts;
    private final Map<Long, List<Subscription>> subscriptions = new ConcurrentHashMap<>();
    private final Map<Long, List<Voucher>> vouchers = new ConcurrentHashMap<>();
    private final Map<Long, String> currentJournals = new ConcurrentHashMap<>();

    SubscriptionHandler(Accounts accounts) {
        this.accounts = accounts;
    }

    void subscribe(long login, String goodsUid, int days) {
        subscribe(login, goodsUid, 0, days);
    }

    /** A term that starts so many days from now (0: at once). */
    void subscribe(long login, String goodsUid, int startInDays, int days) {
        JsonObject goods = goods(goodsUid);
        long start = System.currentTimeMillis() + startInDays * DAY;
        subscriptions.computeIfAbsent(login, k -> new CopyOnWriteArrayList<>())
                .add(new Subscription(goodsUid, goods.get("category").getAsString(), start, start + days * DAY));
    }

    boolean active(long login, String goodsUid) {
        for (Subscription s : subscriptions.getOrDefault(login, List.of())) {
            if ((s.goodsUid.equals(goodsUid) || s.category.equals("4")) && running(s)) {
                return true;
            }
        }
        return false;
    }

    /** The running subscription to the goods as {startedAt, expiredAt} in seconds, or null. */
    long[] runningWindow(long login, String goodsUid) {
        for (Subscription s : subscriptions.getOrDefault(login, List.of())) {
            if (s.goodsUid.equals(goodsUid) && running(s)) {
                return new long[]{s.startedAt / 1000, s.expiredAt / 1000};
            }
        }
        return null;
    }

    void grantVoucher(long login, String code, int days, List<String> goodsUids) {
        vouchers.computeIfAbsent(login, k -> new CopyOnWriteArrayList<>()).add(new Voucher(code, days, goodsUids));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Accounts.User user = accounts.authorized(exchange);
        if (user == null) {
            Http.json(exchange, 401, Map.of("error", "unauthorized"));
            return;
        }
        String path = exchange.getRequestURI().getPath().substring("/api/v2/".length());
        Map<String, List<String>> query = query(exchange);
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (path.equals("goods")) {
            List<Object> items = new ArrayList<>();
            for (JsonElement goods : accounts.seed.getAsJsonArray("goods")) {
                if (goods.getAsJsonObject().get("category").getAsString().equals(first(query, "category"))) {
                    items.add(goodsInfo(goods.getAsJsonObject()));
                }
            }
            Http.json(exchange, 200, Map.of("items", items));
        } else if (path.equals("goods/default_journal")) {
            Http.json(exchange, 200, Map.of("uid", firstJournal()));
        } else if (path.startsWith("goods/") && path.endsWith("/sku")) {
            String goodsUid = path.substring("goods/".length(), path.length() - "/sku".length());
            boolean bought = false;
            for (Subscription s : subscriptions.getOrDefault(user.login, List.of())) {
                bought |= s.goodsUid.equals(goodsUid);
            }
            Http.json(exchange, 200, Map.of("purchaseType", bought ? "2" : "1"));
        } else if (path.startsWith("entrances/")) {
            // Reward, invite and class-service entries are offered to a user with a running subscription.
            boolean running = false;
            for (Subscription s : subscriptions.getOrDefault(user.login, List.of())) {
                running |= running(s);
            }
            Http.json(exchange, 200, Map.of("result", running));
        } else if (path.startsWith("goods/")) {
            JsonObject goods = goods(path.substring("goods/".length()));
            if (goods == null) {
                Http.status(exchange, 404);
            } else {
                Http.json(exchange, 200, goodsInfo(goods));
            }
        } else if (path.equals("user_goods_subscriptions") || path.equals("user_goods_subscriptions/overall")) {
            String category = first(query, "category");
            List<Object> items = new ArrayList<>();
            for (Subscription s : subscriptions.getOrDefault(user.login, List.of())) {
                if (category == null || category.equals(s.category)) {
                    items.add(subscriptionModel(s));
                }
            }
            Http.json(exchange, 200, Map.of("items", items));
        } else if (path.equals("member/subscription")) {
            Map<String, Object> member = new LinkedHashMap<>();
            for (Subscription s : subscriptions.getOrDefault(user.login, List.of())) {
                if (s.category.equals("4") && running(s)) {
                    member.put("startedAt", s.startedAt / 1000);
                    member.put("remainDays", remainDays(s));
                    member.put("expiredAt", s.expiredAt / 1000);
                    member.put("active", true);
                }
            }
            Http.json(exchange, 200, member);
        } else if (path.equals("user_goods_vouchers/available")) {
            List<Voucher> own = vouchers.getOrDefault(user.login, List.of());
            Map<String, Object> available = new LinkedHashMap<>();
            available.put("code", own.isEmpty() ? null : own.get(0).code);
            available.put("involvedGoodsUids", own.isEmpty() ? List.of() : own.get(0).goodsUids);
            Http.json(exchange, 200, available);
        } else if (path.equals("user_goods_vouchers/usable")) {
            List<Object> items = new ArrayList<>();
            for (Voucher v : vouchers.getOrDefault(user.login, List.of())) {
                if (v.goodsUids.contains(first(query, "goodsUid"))) {
                    items.add(Map.of("code", v.code, "remainDays", v.days));
                }
            }
            Http.json(exchange, 200, Map.of("items", items));
        } else if (path.equals("user_goods_vouchers/consume") && post) {
            JsonObject body = Http.GSON.fromJson(new String(Http.body(exchange), StandardCharsets.UTF_8), JsonObject.class);
            String code = body.get("code").getAsString();
            String goodsUid = body.get("goodsUid").getAsString();
            boolean consumed = false;
            for (Voucher v : vouchers.getOrDefault(user.login, List.of())) {
                if (v.code.equals(code) && v.goodsUids.contains(goodsUid)) {
                    vouchers.get(user.login).remove(v);
                    subscribe(user.login, goodsUid, v.days);
                    consumed = true;
                    break;
                }
            }
            Http.json(exchange, 200, Map.of("success", consumed));
        } else if (path.equals("user_current_journal")) {
            if (post) {
                JsonObject body = Http.GSON.fromJson(new String(Http.body(exchange), StandardCharsets.UTF_8), JsonObject.class);
                currentJournals.put(user.login, body.get("goodsUid").getAsString());
                Http.json(exchange, 200, Map.of("success", true));
            } else {
                String journal = currentJournals.get(user.login);
                Http.json(exchange, 200, journal == null ? Map.of() : Map.of("goodsUid", journal));
            }
        } else {
            Http.status(exchange, 404);
        }
    }

    private JsonObject goods(String uid) {
        for (JsonElement goods : accounts.seed.getAsJsonArray("goods")) {
            if (goods.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return goods.getAsJsonObject();
            }
        }
        return null;
    }

    private String firstJournal() {
        for (JsonElement goods : accounts.seed.getAsJsonArray("goods")) {
            if (goods.getAsJsonObject().get("category").getAsString().equals("1")) {
                return goods.getAsJsonObject().get("uid").getAsString();
            }
        }
        return "";
    }

    private static Map<String, Object> goodsInfo(JsonObject goods) {
        return Map.of("uid", goods.get("uid").getAsString(), "title", goods.get("title").getAsString(),
                "status", goods.get("status").getAsString());
    }

    private static boolean running(Subscription s) {
        long now = System.currentTimeMillis();
        return s.startedAt <= now && s.expiredAt > now;
    }

    /** Status 1 not started, 2 running, 3 expired; the times in seconds, as the app reads them. */
    private static Map<String, Object> subscriptionModel(Subscription s) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("status", s.startedAt > System.currentTimeMillis() ? "1" : running(s) ? "2" : "3");
        model.put("startedAt", s.startedAt / 1000);
        model.put("remainDays", remainDays(s));
        model.put("expiredAt", s.expiredAt / 1000);
        model.put("goodsUid", s.goodsUid);
        model.put("category", s.category);
        return model;
    }

    private static int remainDays(Subscription s) {
        return (int) Math.max(0, (s.expiredAt - System.currentTimeMillis() + DAY - 1) / DAY);
    }

    /** The query parameters of a request, each name with its values in order. */
    static Map<String, List<String>> query(HttpExchange exchange) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return params;
    }

    static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null ? null : values.get(0);
    }
}
