package com.liulishuo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The study plan service: feature rollouts and the user's study plans under /api/v2/, the books'
 * briefs under /api/v2/books/, and the journal's brief on the resource host. Nothing is rolled out,
 * planned or published until a test's own call ({@link #rollOut}, {@link #addPlan},
 * {@link #publishMaterial}) says so.
 */
final class PlanHandler implements HttpHandler {
    static final String[] PREFIXES = {"/api/v2/rollout_features", "/api/v2/study_plan/plans", "/api/v2/books/",
            GrayReleaseHandler.PREFIX + "journal_intro"};
    static final String JOURNAL = "journal";

    private final Accounts accounts;
    private final BookHandler books;
    private final Map<Long, Set<String>> rollouts = new ConcurrentHashMap<>();
    private final Map<Long, List<Map<String, Object>>> plans = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> materials = new ConcurrentHashMap<>();

    PlanHandler(Accounts accounts, BookHandler books) {
        this.accounts = accounts;
        this.books = books;
    }

    void rollOut(long login, String featureId) {
        rollouts.computeIfAbsent(login, k -> ConcurrentHashMap.newKeySet()).add(featureId);
    }

    void addPlan(long login, String status, String intensiveResourceId, String extensiveResourceId) {
        Map<String, Object> plan = new LinkedHashMap<>();
        plan.put("status", status);
        plan.put("intensiveContent", Map.of("resourceId", intensiveResourceId));
        plan.put("extensiveContent", Map.of("resourceId", extensiveResourceId));
        plans.computeIfAbsent(login, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(plan);
    }

    void publishMaterial(String id, String engTitle, String title, String authorName, int minVocabulary,
                         int maxVocabulary, String summary) {
        Map<String, Object> brief = new LinkedHashMap<>();
        brief.put("coverUrl", "");
        brief.put("engTitle", engTitle);
        brief.put("title", title);
        brief.put("authorName", authorName);
        brief.put("minVocabulary", minVocabulary);
        brief.put("maxVocabulary", maxVocabulary);
        brief.put("summary", summary);
        materials.put(id, brief);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals(GrayReleaseHandler.PREFIX + "journal_intro")) {
            reply(exchange, materials.get(JOURNAL));
            return;
        }
        Accounts.User user = accounts.authorized(exchange);
        if (user == null) {
            Http.json(exchange, 401, Map.of("error", "unauthorized"));
            return;
        }
        if (path.equals("/api/v2/rollout_features")) {
            String query = exchange.getRequestURI().getQuery();
            Map<String, Boolean> results = new LinkedHashMap<>();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("featureIds=")) {
                    for (String id : pair.substring("featureIds=".length()).split(",")) {
                        results.put(id, rollouts.getOrDefault(user.login, Set.of()).contains(id));
                    }
                }
            }
            Http.json(exchange, 200, Map.of("results", results));
        } else if (path.equals("/api/v2/study_plan/plans")) {
            Http.json(exchange, 200, Map.of("items", new ArrayList<>(plans.getOrDefault(user.login, List.of()))));
        } else if (books.has(path.substring("/api/v2/books/".length()))) {
            books.handle(exchange);
        } else {
            reply(exchange, materials.get(path.substring("/api/v2/books/".length())));
        }
    }

    private static void reply(HttpExchange exchange, Map<String, Object> brief) throws IOException {
        if (brief == null) {
            Http.status(exchange, 404);
        } else {
            Http.json(exchange, 200, brief);
        }
    }
}
