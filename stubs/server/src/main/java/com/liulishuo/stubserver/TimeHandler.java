package com.liulishuo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/** GET /api/v2/system_time: the server's clock, in seconds (set apart from this machine's by offsetSeconds). */
final class TimeHandler implements HttpHandler {
    volatile long offsetSeconds;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Http.json(exchange, 200, Map.of("serverTimestampSec", System.currentTimeMillis() / 1000 + offsetSeconds));
    }
}
