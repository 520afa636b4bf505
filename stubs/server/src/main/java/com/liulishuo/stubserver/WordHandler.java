package com.liulishuo.stubserver;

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
 * saved words, POST and DELETE /api/v2/user_words/{lemma} add and remove one.
 */
final class WordHandler implements HttpHandler {
    static final String[] PREFIXES = {"/api/v2/words/universal", "/api/v2/user_words"};

    private final Accounts accounts;
    private final Map<String, Map<String, Object>> dictionary = new LinkedHashMap<>();
    private final Map<Long, Set<String>> userWords = new ConcurrentHashMap<>();

    WordHandler(Accounts accounts) {
        this.accounts = accounts;
        addEntry("apple", "ˈæpəl", "ˈæpl", "苹果");
        addEntry("run", "rʌn", "rʌn", "跑");
    }

    private void addEntry(String lemma, String us, String uk, String definitionCn) {
        Map<String, Object> pronunciation = Map.of("us", us, "uk", uk);
        Map<String, Object> definition = Map.of("definitionCn", List.of(definitionCn));
        dictionary.put(lemma, Map.of("keyword", lemma, "pronunciation", List.of(pronunciation),
                "definition", List.of(definition), "wordEntry", List.of(), "inflection", List.of()));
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
        if (path.equals(PREFIXES[0])) {
            Map<String, Object> detail = new LinkedHashMap<>();
            for (String text : query(exchange, "texts[]")) {
                if (dictionary.containsKey(text)) {
                    detail.put(text, dictionary.get(text));
                }
            }
            Http.json(exchange, 200, Map.of("detail", detail));
        } else if (path.equals(PREFIXES[1]) && method.equals("GET")) {
            int page = Integer.parseInt(query(exchange, "page").get(0));
            int pageSize = Integer.parseInt(query(exchange, "pageSize").get(0));
            List<String> all;
            synchronized (words) {
                all = new ArrayList<>(words);
            }
            int from = Math.min(all.size(), (page - 1) * pageSize);
            int to = Math.min(all.size(), from + pageSize);
            Http.json(exchange, 200, Map.of("items", all.subList(from, to), "hasMore", to < all.size()));
        } else if (path.startsWith(PREFIXES[1] + "/")) {
            String lemma = URLDecoder.decode(path.substring(PREFIXES[1].length() + 1), StandardCharsets.UTF_8);
            boolean success;
            synchronized (words) {
                success = method.equals("DELETE") ? words.remove(lemma) : method.equals("POST") && words.add(lemma);
            }
            Http.json(exchange, 200, Map.of("success", success));
        } else {
            Http.status(exchange, 404);
        }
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
