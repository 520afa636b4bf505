package com.liulishuo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/** GET /api/v2/system_time: the server's clock, in seconds. */
final class TimeHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Http.json(exchange, 200, Map.of("serverTimestampSec", System.currentTimeMillis() / 1000));
    }
}
