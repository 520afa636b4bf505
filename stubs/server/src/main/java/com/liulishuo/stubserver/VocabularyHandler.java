package com.liulishuo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Word tests and vocabulary size: GET /api/v1/lexy/latest answers the signed-in user's latest word
 * test ({} before any), GET /api/v2/vocab_graph/vocabulary/total_size and /api/v2/user/vocabulary_size
 * the vocabulary size that test measured. {@link #recordWordTest} stands for a test the user took.
 */
final class VocabularyHandler implements HttpHandler {
    static final String[] PREFIXES = {"/api/v1/lexy/latest", "/api/v2/vocab_graph/vocabulary/total_size",
            "/api/v2/user/vocabulary_size"};

    private final Accounts accounts;
    private final Map<Long, Map<String, Object>> wordTests = new ConcurrentHashMap<>();

    VocabularyHandler(Accounts accounts) {
        this.accounts = accounts;
    }

    void recordWordTest(long login, String grade, int vocabularySize) {
        wordTests.put(login, Map.of("grade", grade, "vocabularySize", vocabularySize));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Accounts.User user = accounts.authorized(exchange);
        if (user == null) {
            Http.json(exchange, 401, Map.of("error", "unauthorized"));
            return;
        }
        Map<String, Object> test = wordTests.get(user.login);
        String path = exchange.getRequestURI().getPath();
        if (path.equals(PREFIXES[0])) {
            Http.json(exchange, 200, test == null ? Map.of() : test);
        } else if (path.equals(PREFIXES[1])) {
            Http.json(exchange, 200, Map.of("hasLexyResult", test != null,
                    "value", test == null ? 0 : test.get("vocabularySize")));
        } else if (path.equals(PREFIXES[2])) {
            Map<String, Object> size = new HashMap<>();
            size.put("value", test == null ? null : test.get("vocabularySize"));
            Http.json(exchange, 200, size);
        } else {
            Http.status(exchange, 404);
        }
    }
}
