package com.liulishuo.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Quizzes and word training under /api/v2/: GET exercises?resourceType=&resourceId= gives the quiz
 * published for a resource (its package and assets under /exercise_files/{exerciseId}/), POST
 * user_quizzes starts a user's quiz, POST user_quizzes/{id}/answers and PUT user_quizzes/{id}/finish
 * take its answers and result (an unknown quiz is refused with 404). modular_exercise/ keeps each
 * user's review block (progress, words added and deleted, results), the word blocks published for a
 * resource, the users' word statuses and the words they played (played_words, played_words_summary).
 * POST /api/uploads/{bucket} stores a multipart upload (the user's recordings) under its "key" part and
 * answers that key.
 */
final class ExerciseHandler implements HttpHandler {
    private static final String FILES = "/exercise_files/";
    private static final String UPLOADS = "/api/uploads/";
    static final String[] PREFIXES = {"/api/v2/exercises", "/api/v2/user_quizzes", "/api/v2/modular_exercise",
            UPLOADS, FILES};

    static final class Quiz {
        final String exerciseId;
        final byte[] packedActivity;
        final Map<String, byte[]> assets;

        Quiz(String exerciseId, byte[] packedActivity, Map<String, byte[]> assets) {
            this.exerciseId = exerciseId;
            this.packedActivity = packedActivity;
            this.assets = assets;
        }
    }

    /** One user's run of a quiz: the answers as sent, and the result once finished. */
    static final class UserQuiz {
        final long login;
        final String exerciseId;
        final List<JsonElement> answers = new CopyOnWriteArrayList<>();
        volatile JsonObject result;

        UserQuiz(long login, String exerciseId) {
            this.login = login;
            this.exerciseId = exerciseId;
        }
    }

    private final Accounts accounts;
    private final Map<String, Quiz> quizzes = new ConcurrentHashMap<>();
    final Map<Integer, UserQuiz> userQuizzes = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserQuizId = new AtomicInteger(1);
    private final Map<String, List<String>> wordBlocks = new ConcurrentHashMap<>();
    final Map<Long, Set<String>> reviewBlocks = new ConcurrentHashMap<>();
    private final Map<Long, Set<String>> reviewed = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Integer>> wordStatuses = new ConcurrentHashMap<>();
    final Map<Long, List<JsonElement>> wordResults = new ConcurrentHashMap<>();
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    ExerciseHandler(Accounts accounts) {
        this.accounts = accounts;
    }

    void publish(int resourceType, String resourceId, String exerciseId, byte[] packedActivity, Map<String, byte[]> assets) {
        quizzes.put(resourceType + ":" + resourceId, new Quiz(exerciseId, packedActivity, assets));
    }

    void publishWordBlock(int resourceType, String resourceId, List<String> words) {
        wordBlocks.put(resourceType + ":" + resourceId, words);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(FILES)) {
            serveFile(exchange, path.substring(FILES.length()));
            return;
        }
        Accounts.User user = accounts.authorized(exchange);
        if (user == null) {
            Http.json(exchange, 401, Map.of("error", "unauthorized"));
            return;
        }
        String method = exchange.getRequestMethod();
        if (path.startsWith(UPLOADS) && method.equals("POST")) {
            upload(exchange, path.substring(UPLOADS.length()));
            return;
        }
        Map<String, List<String>> query = query(exchange.getRequestURI().getRawQuery());
        String[] parts = path.substring("/api/v2/".length()).split("/");
        if (parts[0].equals("exercises")) {
            Quiz quiz = quizzes.get(first(query, "resourceType") + ":" + first(query, "resourceId"));
            if (quiz == null) {
                Http.json(exchange, 404, Map.of("error", "no quiz"));
                return;
            }
            String base = "http://" + Http.host(exchange) + FILES + quiz.exerciseId + "/";
            Http.json(exchange, 200, Map.of("exerciseId", quiz.exerciseId, "pbUrl", base + "packed.pb", "assetBaseUrl", base));
        } else if (parts[0].equals("user_quizzes")) {
            userQuizzes(exchange, user, method, parts, query);
        } else {
            modular(exchange, user, method, String.join("/", java.util.Arrays.copyOfRange(parts, 1, parts.length)), query);
        }
    }

    private void userQuizzes(HttpExchange exchange, Accounts.User user, String method, String[] parts,
                             Map<String, List<String>> query) throws IOException {
        if (parts.length == 1 && method.equals("POST")) {
            Map<String, List<String>> form = query(new String(Http.body(exchange), StandardCharsets.UTF_8));
            int id = nextUserQuizId.getAndIncrement();
            userQuizzes.put(id, new UserQuiz(user.login, first(form, "exerciseId")));
            Http.json(exchange, 200, Map.of("userQuizId", id));
            return;
        }
        UserQuiz quiz = parts.length > 1 ? userQuizzes.get(Integer.valueOf(parts[1])) : null;
        if (quiz == null || quiz.login != user.login) {
            Http.json(exchange, 404, Map.of("error", "no such quiz"));
            return;
        }
        JsonObject body = parts.length > 2 && !method.equals("GET")
                ? Http.GSON.fromJson(new String(Http.body(exchange), StandardCharsets.UTF_8), JsonObject.class) : null;
        if (parts.length > 2 && parts[2].equals("answers")) {
            body.getAsJsonArray("data").forEach(quiz.answers::add);
            Http.json(exchange, 200, Map.of("success", true));
        } else if (parts.length > 2 && parts[2].equals("finish")) {
            quiz.result = body;
            Http.json(exchange, 200, Map.of("success", true));
        } else if (parts.length > 2 && parts[2].equals("result") && quiz.result != null) {
            Http.json(exchange, 200, Map.of("score", quiz.result.get("score"), "result", quiz.result.get("result")));
        } else {
            Http.json(exchange, 404, Map.of("error", "not finished"));
        }
    }

    private void modular(HttpExchange exchange, Accounts.User user, String method, String path,
                         Map<String, List<String>> query) throws IOException {
        Set<String> block = reviewBlocks.computeIfAbsent(user.login, login -> new LinkedHashSet<>());
        Set<String> done = reviewed.computeIfAbsent(user.login, login -> new LinkedHashSet<>());
        Map<String, Integer> statuses = wordStatuses.computeIfAbsent(user.login, login -> new ConcurrentHashMap<>());
        if (path.equals("review_progress")) {
            Http.json(exchange, 200, Map.of("totalCount", block.size() + done.size(), "reviewedCount", done.size()));
        } else if (path.equals("review_block/words") && method.equals("POST")) {
            JsonObject body = Http.GSON.fromJson(new String(Http.body(exchange), StandardCharsets.UTF_8), JsonObject.class);
            body.getAsJsonArray("words").forEach(word -> {
                block.add(word.getAsString());
                statuses.put(word.getAsString(), 2);
            });
            Http.json(exchange, 200, Map.of("success", true));
        } else if (path.startsWith("review_block/words/") && path.endsWith("/exist")) {
            String word = URLDecoder.decode(path.substring("review_block/words/".length(), path.length() - "/exist".length()), StandardCharsets.UTF_8);
            Http.json(exchange, 200, Map.of("result", block.contains(word)));
        } else if (path.startsWith("review_block/words/") && method.equals("DELETE")) {
            String word = URLDecoder.decode(path.substring("review_block/words/".length()), StandardCharsets.UTF_8);
            Http.json(exchange, 200, Map.of("success", block.remove(word)));
        } else if (path.equals("review_block")) {
            List<String> words = new ArrayList<>(block);
            String size = first(query, "size");
            Http.json(exchange, 200, Map.of("words", size == null ? words : words.subList(0, Math.min(words.size(), Integer.parseInt(size)))));
        } else if (path.equals("review_block/members_count")) {
            Http.json(exchange, 200, Map.of("result", block.size()));
        } else if (path.equals("review_block/played")) {
            Http.json(exchange, 200, Map.of("result", !done.isEmpty()));
        } else if (path.equals("words_status")) {
            List<Map<String, Object>> result = new ArrayList<>();
            for (String word : query.getOrDefault("words[]", List.of())) {
                result.add(Map.of("word", word, "status", String.valueOf(statuses.getOrDefault(word, 1))));
            }
            Http.json(exchange, 200, result);
        } else if (path.equals("word_block") || path.equals("warmup")) {
            List<String> words = wordBlocks.getOrDefault(first(query, "resourceType") + ":" + first(query, "resourceId"), List.of());
            if (path.equals("word_block")) {
                Http.json(exchange, 200, Map.of("words", words));
            } else {
                List<Map<String, Object>> items = new ArrayList<>();
                words.forEach(word -> items.add(Map.of("word", word, "explanations", List.of())));
                Http.json(exchange, 200, Map.of("items", items));
            }
        } else if (path.equals("word_block/result") && method.equals("GET")) {
            List<String> words = new ArrayList<>();
            wordResults.getOrDefault(user.login, List.of()).forEach(result -> words.add(result.getAsJsonObject().get("word").getAsString()));
            Http.json(exchange, 200, Map.of("words", words));
        } else if (path.equals("word_block/result") || path.equals("review_block/result")) {
            JsonObject body = Http.GSON.fromJson(new String(Http.body(exchange), StandardCharsets.UTF_8), JsonObject.class);
            List<JsonElement> results = wordResults.computeIfAbsent(user.login, login -> new CopyOnWriteArrayList<>());
            body.getAsJsonArray("wordResult").forEach(result -> {
                results.add(result);
                String word = result.getAsJsonObject().get("word").getAsString();
                statuses.put(word, 2);
                if (path.startsWith("review_block") && block.remove(word)) {
                    done.add(word);
                }
            });
            Http.json(exchange, 200, Map.of("success", true));
        } else if (path.equals("played_words_summary") || path.equals("played_words")) {
            playedWords(exchange, user, path, query);
        } else {
            Http.json(exchange, 404, Map.of("error", "unknown " + path));
        }
    }

    /**
     * The words the user has results for, newest first, each with its latest result: the summary
     * counts those not yet fully acquired (type 3) and those fully acquired; played_words pages
     * either list (type=1 studied, type=2 fully acquired) from the position in "next", with each
     * word's mastery level (a reacquired word is weak, an acquired one fine, a fully acquired one
     * excellent).
     */
    private void playedWords(HttpExchange exchange, Accounts.User user, String path, Map<String, List<String>> query)
            throws IOException {
        List<JsonElement> results = new ArrayList<>(wordResults.getOrDefault(user.login, List.of()));
        Map<String, Integer> latest = new LinkedHashMap<>();
        for (int i = results.size() - 1; i >= 0; i--) {
            JsonObject result = results.get(i).getAsJsonObject();
            latest.putIfAbsent(result.get("word").getAsString(), result.get("type").getAsInt());
        }
        long full = latest.values().stream().filter(type -> type == 3).count();
        if (path.equals("played_words_summary")) {
            Http.json(exchange, 200, Map.of("studiedCount", latest.size() - full, "fullAcquiredCount", full));
            return;
        }
        boolean fullAcquired = "2".equals(first(query, "type"));
        List<String> words = new ArrayList<>();
        latest.forEach((word, type) -> {
            if ((type == 3) == fullAcquired) {
                words.add(word);
            }
        });
        int from = Math.min(words.size(), first(query, "next") == null ? 0 : Integer.parseInt(first(query, "next")));
        String size = first(query, "size");
        List<String> page = words.subList(from, size == null ? words.size() : Math.min(words.size(), from + Integer.parseInt(size)));
        List<Map<String, Object>> levels = new ArrayList<>();
        page.forEach(word -> levels.add(Map.of("word", word, "type", String.valueOf(latest.get(word) == 3 ? 4 : latest.get(word)))));
        Http.json(exchange, 200, Map.of("words", page, "next", from + page.size(), "masteryLevels", levels));
    }

    private void upload(HttpExchange exchange, String bucket) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = type == null || !type.contains("boundary=") ? "" : type.substring(type.indexOf("boundary=") + 9);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        for (String part : new String(Http.body(exchange), StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]+)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (name.find()) {
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        if (!parts.containsKey("key") || !parts.containsKey("file")) {
            Http.json(exchange, 400, Map.of("error", "key and file expected"));
            return;
        }
        String key = new String(parts.get("key"), StandardCharsets.UTF_8);
        uploads.put(bucket + "/" + key, parts.get("file"));
        Http.json(exchange, 200, Map.of("key", key));
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        int slash = path.indexOf('/');
        Quiz quiz = null;
        for (Quiz candidate : quizzes.values()) {
            if (slash > 0 && candidate.exerciseId.equals(path.substring(0, slash))) quiz = candidate;
        }
        String name = slash > 0 ? path.substring(slash + 1) : "";
        byte[] bytes = quiz == null ? null : name.equals("packed.pb") ? quiz.packedActivity : quiz.assets.get(name);
        if (bytes == null) {
            Http.status(exchange, 404);
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String first(Map<String, List<String>> query, String key) {
        List<String> values = query.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> result = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            result.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return result;
    }
}
