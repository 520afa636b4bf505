/*
 * Answers the word API from two built-in dictionary entries and per-user in-memory state: the
 * saved-word set and the exposure counts are keyed by the login that accounts.authorized resolves,
 * and each is created empty on that user's first request.
 */
package com.liulishuo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dictionary and word notebook: GET /api/v2/words/universal?texts[]=.. answers the entries of a small
 * dictionary for the texts it holds; GET /api/v2/user_words?page=&pageSize= pages the signed-in user's
 * saved words, POST and DELETE /api/v2/user_words/{lemma} add and remove one; user_words/exposed_count
 * keeps how often each user has met a word (GET one, PUT at most 30 increments, PUT reset). Each entry
 * carries its pronunciations' audio (a short generated WAV under words/audio/) and one example
 * sentence, the corpus that words/specified_context and words/recommended_context answer from.
 */
final class WordHandler implements HttpHandler {
    static final String[] PREFIXES = {"/api/v2/words/universal", "/api/v2/user_words", "/api/v2/words/audio/",
            "/api/v2/words/specified_context", "/api/v2/words/recommended_context"};

    private final Accounts accounts;
    private final Map<String, Map<String, Object>> dictionary = new LinkedHashMap<>();
    private final Map<Long, Set<String>> userWords = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Integer>> exposedCounts = new ConcurrentHashMap<>();
    private final Map<String, String> examples = new LinkedHashMap<>();

    WordHandler(Accounts accounts) {
        this.accounts = accounts;
        addEntry("apple", "ˈæpəl", "ˈæpl", "苹果", "She ate an apple after lunch.", "她午饭后吃了一个苹果。");
        addEntry("run", "rʌn", "rʌn", "跑", "They run along the river every morning.", "他们每天早上沿着河边跑步。");
    }

    private void addEntry(String lemma, String us, String uk, String definitionCn, String example, String translation) {
        examples.put(lemma, example);
        Map<String, Object> pronunciation = Map.of("us", us, "uk", uk, "usMp3Cdn", "/api/v2/words/audio/" + lemma + "-us.wav",
                "ukMp3Cdn", "/api/v2/words/audio/" + lemma + "-uk.wav");
        Map<String, Object> definition = Map.of("definitionCn", List.of(definitionCn));
        Map<String, Object> entry = Map.of("definitionCn", definitionCn, "displayExample", List.of(Map.of("originalText", example,
                "translation", translation, "audioCdn", "/api/v2/words/audio/" + lemma + "-example.wav")));
        dictionary.put(lemma, Map.of("keyword", lemma, "pronunciation", List.of(pronunciation),
                "definition", List.of(definition), "wordEntry", List.of(entry), "inflection", List.of()));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Accounts.User user = accounts.authorized(exchange);
        if (user == null) {
            Http.json(exchange, 401, Map.of("error", "unauthorized"));
            return;
        }
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Set<String> words = userWords.computeIfAbsent(user.login, login -> new LinkedHashSet<>());
        Map<String, Integer> exposed = exposedCounts.computeIfAbsent(user.login, login -> new ConcurrentHashMap<>());
        if (path.equals(PREFIXES[0])) {
            Map<String, Object> detail = new LinkedHashMap<>();
            for (String text : query(exchange, "texts[]")) {
                if (dictionary.containsKey(text)) {
                    detail.put(text, Http.GSON.fromJson(Http.GSON.toJson(dictionary.get(text))
                            .replace("/api/v2/words/audio/", "http://" + Http.host(exchange) + "/api/v2/words/audio/"), Map.class));
                }
            }
            Http.json(exchange, 200, Map.of("detail", detail));
        } else if (path.startsWith(PREFIXES[2])) {
            // Every audio path gets the same half second of silence, whatever word or accent it
            // names, so the pronunciation and example audio links carry no sound.
            byte[] wav = silentWav();
            exchange.getResponseHeaders().set("Content-Type", "audio/wav");
            exchange.sendResponseHeaders(200, wav.length);
            exchange.getResponseBody().write(wav);
            exchange.close();
        } else if (path.equals(PREFIXES[3]) || path.equals(PREFIXES[4])) {
            Map<String, Object> sentences = new LinkedHashMap<>();
            for (String word : query(exchange, "targetWords[]")) {
                if (examples.containsKey(word)) {
                    sentences.put(word, Map.of("targetWord", word, "content", examples.get(word), "highlightWords", List.of()));
                }
            }
            Http.json(exchange, 200, Map.of("sentences", sentences));
        } else if (path.equals(PREFIXES[1] + "/exposed_count") && method.equals("GET")) {
            Http.json(exchange, 200, Map.of("count", exposed.getOrDefault(query(exchange, "word").get(0), 0)));
        } else if (path.equals(PREFIXES[1] + "/exposed_count")) {
            JsonObject body = Http.GSON.fromJson(new String(Http.body(exchange), StandardCharsets.UTF_8), JsonObject.class);
            JsonArray items = body.getAsJsonArray("items");
            // A batch of more than 30 items is refused whole, with nothing added and success
            // false; otherwise each count is added to the word's running total.
            if (items.size() <= 30) {
                items.forEach(item -> exposed.merge(item.getAsJsonObject().get("word").getAsString(),
                        item.getAsJsonObject().get("count").getAsInt(), Integer::sum));
            }
            Http.json(exchange, 200, Map.of("success", items.size() <= 30));
        } else if (path.equals(PREFIXES[1] + "/exposed_count/reset")) {
            JsonObject body = Http.GSON.fromJson(new String(Http.body(exchange), StandardCharsets.UTF_8), JsonObject.class);
            exposed.remove(body.get("word").getAsString());
            Http.json(exchange, 200, Map.of("success", true));
        } else if (path.equals(PREFIXES[1]) && method.equals("GET")) {
            int page = Integer.parseInt(query(exchange, "page").get(0));
            int pageSize = Integer.parseInt(query(exchange, "pageSize").get(0));
            List<String> all;
            synchronized (words) {
                all = new ArrayList<>(words);
            }
            // Pages are 1-based: page 2 with pageSize 10 over 15 saved words gives indexes 10 to
            // 15 and hasMore false.
            int from = Math.min(all.size(), (page - 1) * pageSize);
            int to = Math.min(all.size(), from + pageSize);
            Http.json(exchange, 200, Map.of("items", all.subList(from, to), "hasMore", to < all.size()));
        } else if (path.startsWith(PREFIXES[1] + "/")) {
            String lemma = URLDecoder.decode(path.substring(PREFIXES[1].length() + 1), StandardCharsets.UTF_8);
            boolean success;
            synchronized (words) {
                // POST of a word already saved, DELETE of one not saved, or any other method
                // leaves the set unchanged and answers success false.
                success = method.equals("DELETE") ? words.remove(lemma) : method.equals("POST") && words.add(lemma);
            }
            Http.json(exchange, 200, Map.of("success", success));
        } else {
            Http.status(exchange, 404);
        }
    }

    /** Half a second of 8 kHz, 8-bit mono silence as a WAV file. */
    static byte[] silentWav() {
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + 4000).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 4000).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(4000);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        return wav.array();
    }

    /** How often the user has met the word, as the server counted it. */
    int exposedCount(long login, String word) {
        return exposedCounts.getOrDefault(login, Map.of()).getOrDefault(word, 0);
    }

    /** The user's saved words, in the order they were added. */
    List<String> userWords(long login) {
        Set<String> words = userWords.getOrDefault(login, Set.of());
        synchronized (words) {
            return new ArrayList<>(words);
        }
    }

    private static List<String> query(HttpExchange exchange, String name) {
        List<String> values = new ArrayList<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                values.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
