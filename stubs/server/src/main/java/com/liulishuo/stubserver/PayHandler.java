package com.liulishuo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The store's packages and the trade service: packages by upc and the payment modes under /api/v2/,
 * orders and the signed parameters for the pay apps under /api/. Packages come only from
 * {@link #publishPackage}; an order starts unpaid, and only {@link #markPaid}, a test's own call,
 * pays it.
 */
final class PayHandler implements HttpHandler {
    static final String[] PREFIXES = {"/api/v2/packages/", "/api/v2/payment_modes", "/api/payment/orders", "/api/payway/"};
    /** The wire codes of the pay ways this service signs for: WeChat Pay and Alipay. */
    private static final List<String> PAYMENT_MODES = List.of("1", "2");

    private static final class Order {
        final long login;
        final String upc;
        volatile String status = "unpaid";

        Order(long login, String upc) {
            this.login = login;
            this.upc = upc;
        }
    }

    private final Accounts accounts;
    private final Map<String, Map<String, Object>> packages = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();

    PayHandler(Accounts accounts) {
        this.accounts = accounts;
    }

    void publishPackage(String upc, String title, int priceInCents, String packageInfo) {
        Map<String, Object> pack = new LinkedHashMap<>();
        pack.put("packageInfo", packageInfo);
        pack.put("coverUrl", "");
        pack.put("title", title);
        pack.put("priceInCents", priceInCents);
        packages.put(upc, pack);
    }

    /** The ids of the orders the user created for the upc, oldest first. */
    List<String> orders(long login, String upc) {
        return orders.entrySet().stream().filter(e -> e.getValue().login == login && e.getValue().upc.equals(upc))
                .map(Map.Entry::getKey).sorted().collect(java.util.stream.Collectors.toList());
    }

    void markPaid(String orderId) {
        orders.get(orderId).status = "paid";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Accounts.User user = accounts.authorized(exchange);
        if (user == null) {
            Http.json(exchange, 401, Map.of("error", "unauthorized"));
            return;
        }
        String path = exchange.getRequestURI().getPath();
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (path.startsWith("/api/v2/packages/")) {
            Map<String, Object> pack = packages.get(path.substring("/api/v2/packages/".length()));
            if (pack == null) {
                Http.status(exchange, 404);
            } else {
                Http.json(exchange, 200, pack);
            }
        } else if (path.equals("/api/v2/payment_modes")) {
            Http.json(exchange, 200, PAYMENT_MODES);
        } else if (path.equals("/api/payment/orders") && post) {
            String upc = form(new String(Http.body(exchange), StandardCharsets.UTF_8)).get("upc");
            if (upc == null || !packages.containsKey(upc)) {
                Http.status(exchange, 422);
                return;
            }
            String orderId = System.nanoTime() + "-" + UUID.randomUUID().toString().substring(0, 8);
            orders.put(orderId, new Order(user.login, upc));
            Http.json(exchange, 201, Map.of("orderId", orderId));
        } else if (path.startsWith("/api/payment/orders/")) {
            Order order = own(user, path.substring("/api/payment/orders/".length()));
            if (order == null) {
                Http.status(exchange, 404);
            } else {
                Http.json(exchange, 200, Map.of("order", Map.of("status", order.status, "verified", "paid".equals(order.status))));
            }
        } else if (path.startsWith("/api/payway/") && path.endsWith("/params_with_sign") && post) {
            String[] parts = path.split("/");
            // "", "api", "payway", way, orderId, "params_with_sign"
            Order order = parts.length == 6 ? own(user, parts[4]) : null;
            if (order == null) {
                Http.status(exchange, 404);
                return;
            }
            Object price = packages.get(order.upc).get("priceInCents");
            // The sign is the hex of Java's String.hashCode of the order id followed by the price
            // in cents, so order "7-ab" at 999 cents hashes "7-ab999". WeChat Pay and Alipay
            // instead require a signature over all the parameters made with the merchant's key:
            // MD5 or HMAC-SHA256 for WeChat Pay, and RSA for Alipay. These signs therefore only
            // match what this stub computes itself.
            String sign = Integer.toHexString((parts[4] + price).hashCode());
            if (parts[3].equals("alipay")) {
                Http.json(exchange, 200, Map.of("signed_params",
                        "out_trade_no=" + parts[4] + "&total_fee=" + price + "&subject=" + order.upc + "&sign=" + sign));
            } else if (parts[3].equals("wechat")) {
                Map<String, Object> params = new LinkedHashMap<>();
                params.put("appid", "wx-stand-in");
                params.put("partnerid", "stand-in");
                params.put("prepayid", parts[4]);
                params.put("package", "Sign=WXPay");
                params.put("noncestr", UUID.randomUUID().toString());
                params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                params.put("sign", sign);
                Http.json(exchange, 200, params);
            } else {
                Http.status(exchange, 404);
            }
        } else {
            Http.status(exchange, 404);
        }
    }

    private Order own(Accounts.User user, String orderId) {
        Order order = orders.get(orderId);
        return order != null && order.login == user.login ? order : null;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
