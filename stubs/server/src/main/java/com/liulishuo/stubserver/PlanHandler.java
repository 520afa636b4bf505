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
 * {@link #publishMaterial}) says so. A subtask's performance and its finish are kept per user.
 */
final class PlanHandler implements HttpHandler {
    static final String[] PREFIXES = {"/api/v2/rollout_features", "/api/v2/study_plan/plans", "/api/v2/books/",
            "/api/v2/study_plan/subtasks/",
            GrayReleaseHandler.PREFIX + "journal_intro"};
    static final String JOURNAL = "journal";

    private final Accounts accounts;
    private final BookHandler books;
    private final Map<Long, Set<String>> rollouts = new ConcurrentHashMap<>();
    private final Map<Long, List<Map<String, Object>>> plans = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> materials = new ConcurrentHashMap<>();
    private final Map<String, Integer> performances = new ConcurrentHashMap<>();
    private final Set<String> finishedSubtasks = ConcurrentHashMap.newKeySet();

    PlanHandler(Accounts accounts, BookHandler books) {
        this.accounts = accounts;
        this.books = books;
        books.planned = (login, bookId) -> plans.getOrDefault(login, List.of()).stream().anyMatch(plan ->
                bookId.equals(((Map<?, ?>) plan.get("intensiveContent")).get("resourceId"))
                        || bookId.equals(((Map<?, ?>) plan.get("extensiveContent")).get("resourceId")));
    }

    Integer performance(long login, int subtaskId) {
        return performances.get(login + "/" + subtaskId);
    }

    boolean subtaskFinished(long login, int subtaskId) {
        return finishedSubtasks.contains(login + "/" + subtaskId);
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
        } else if (path.startsWith("/api/v2/study_plan/subtasks/")) {
            String[] parts = path.substring("/api/v2/study_plan/subtasks/".length()).split("/");
            com.google.gson.JsonObject request = Http.GSON.fromJson(
                    new String(Http.body(exchange), java.nio.charset.StandardCharsets.UTF_8), com.google.gson.JsonObject.class);
            String key = user.login + "/" + parts[0];
            if (parts.length == 2 && parts[1].equals("performance") && request != null && request.has("value")
                    && parts[0].equals(request.get("subTaskId").getAsString())) {
                performances.put(key, request.get("value").getAsInt());
                Http.json(exchange, 200, Map.of("success", true));
            } else if (parts.length == 2 && parts[1].equals("finish") && request != null) {
                finishedSubtasks.add(key);
                Http.json(exchange, 200, Map.of("success", true));
            } else {
                Http.status(exchange, 404);
            }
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
