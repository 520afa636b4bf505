package com.liulishuo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reading area under /api/v2/: the articles of each journal (none until a test calls
 * {@link #publish}), paged by publish time and searched by topic, author and date; the user
 * actions and the articles' reader counts that the check-ins kept by {@link StudyHandler} give
 * (it hands on the other paths under /api/v2/readings/ to this one); an article by its id (basic
 * info, its audio's basic info, its audio); the user's groups (everyone, and "paid" while a subscription runs) and the pop-ups published for
 * them; trial offers, reward-card activities and group join codes, each set only by a test's own
 * call.
 */
final class ReadingHandler implements HttpHandler {
    static final String[] PREFIXES = {"/api/v2/readings", "/api/v2/authors", "/api/v2/user_actions",
            "/api/v2/user/groups", "/api/v2/user/popups", "/api/v2/user_prom_trial", "/api/v2/reward_patch/",
            "/api/v2/user_group/code"};

    private static final class Article {
        final String id;
        final String goodsUid;
        final String title;
        final String authorName;
        final List<String> topics;
        final long publishTime;

        Article(String id, String goodsUid, String title, String authorName, List<String> topics, long publishTime) {
            this.id = id;
            this.goodsUid = goodsUid;
            this.title = title;
            this.authorName = authorName;
            this.topics = topics;
            this.publishTime = publishTime;
        }
    }

    private final Accounts accounts;
    private final SubscriptionHandler subscriptions;
    private final List<Article> articles = new CopyOnWriteArrayList<>();
    /** Per user: article id to check-in time, kept by the study area's check-ins. */
    Map<Long, Map<String, Long>> checkIns = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> popUps = new CopyOnWriteArrayList<>();
    private final Map<Long, Integer> promTrials = new ConcurrentHashMap<>();
    private final Map<Long, String> joinCodes = new ConcurrentHashMap<>();
    private volatile String rewardActivity;

    ReadingHandler(Accounts accounts, SubscriptionHandler subscriptions) {
        this.accounts = accounts;
        this.subscriptions = subscriptions;
    }

    void publish(String id, String goodsUid, String title, String authorName, List<String> topics, long publishTime) {
        articles.add(new Article(id, goodsUid, title, authorName, topics, publishTime));
    }

    void publishPopUp(String id, String group, String title, String content, boolean onlyOnce, int priority) {
        Map<String, Object> popUp = new LinkedHashMap<>();
        popUp.put("id", id);
        popUp.put("group", group);
        popUp.put("btnLink", "");
        popUp.put("btnTxt", "OK");
        popUp.put("canClose", true);
        popUp.put("content", content);
        popUp.put("coverUrl", "");
        popUp.put("freq", onlyOnce ? "1" : "2");
        popUp.put("priority", String.valueOf(priority));
        popUp.put("title", title);
        popUps.add(popUp);
    }

    void withdrawPopUp(String id) {
        popUps.removeIf(p -> id.equals(p.get("id")));
    }

    void offerTrial(long login, int remainDays) {
        promTrials.put(login, remainDays);
    }

    void startRewardActivity(String activityId) {
        rewardActivity = activityId;
    }

    void assignJoinCode(long login, String code) {
        joinCodes.put(login, code);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Accounts.User user = accounts.authorized(exchange);
        if (user == null) {
            Http.json(exchange, 401, Map.of("error", "unauthorized"));
            return;
        }
        String path = exchange.getRequestURI().getPath().substring("/api/v2/".length());
        Map<String, List<String>> query = SubscriptionHandler.query(exchange);
        Map<String, Long> own = checkIns.computeIfAbsent(user.login, k -> new ConcurrentHashMap<>());
        if (path.equals("readings")) {
            long before = query.containsKey("timestamp") ? Long.parseLong(SubscriptionHandler.first(query, "timestamp")) : Long.MAX_VALUE;
            int size = Integer.parseInt(SubscriptionHandler.first(query, "size"));
            List<Article> found = new ArrayList<>();
            for (Article a : newestFirst()) {
                if (a.goodsUid.equals(SubscriptionHandler.first(query, "goodsUid")) && a.publishTime <= before) {
                    found.add(a);
                }
            }
            page(exchange, found, size);
        } else if (path.equals("readings/filter")) {
            List<Article> found = new ArrayList<>();
            for (String id : query.getOrDefault("readingIds[]", List.of())) {
                Article a = article(id);
                if (a != null) {
                    found.add(a);
                }
            }
            page(exchange, found, found.size());
        } else if (path.equals("readings/search")) {
            search(exchange, query);
        } else if (path.equals("readings/topics")) {
            Map<String, Object> topics = new LinkedHashMap<>();
            articles.forEach(a -> a.topics.forEach(t -> topics.put(t, Map.of("id", t, "name", t))));
            Http.json(exchange, 200, Map.of("items", new ArrayList<>(topics.values())));
        } else if (path.equals("authors")) {
            Map<String, Object> authors = new LinkedHashMap<>();
            articles.forEach(a -> authors.put(a.authorName, Map.of("id", a.authorName, "name", a.authorName)));
            Http.json(exchange, 200, Map.of("items", new ArrayList<>(authors.values())));
        } else if (path.equals("readings/trends")) {
            List<Object> items = new ArrayList<>();
            for (String id : query.getOrDefault("readingIds[]", List.of())) {
                int readers = 0;
                for (Map<String, Long> userCheckIns : checkIns.values()) {
                    readers += userCheckIns.containsKey(id) ? 1 : 0;
                }
                items.add(Map.of("id", id, "userVisitCount", readers, "visitorAvatarUrls", List.of()));
            }
            Http.json(exchange, 200, Map.of("items", items));
        } else if (path.startsWith("readings/") && path.endsWith("/cover.png")) {
            byte[] png = SplashAdHandler.cover(articles.indexOf(article(path.split("/")[1])));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        } else if (path.matches("readings/[^/]+/(basic_info|audio|audio/basic_info|audio\\.wav)") && article(path.split("/")[1]) != null) {
            byItsId(exchange, path.substring(path.indexOf('/', "readings/".length()) + 1), article(path.split("/")[1]));
        } else if (path.startsWith("readings/") && path.endsWith("/accessories")) {
            Http.json(exchange, 200, Map.of("titleBgcolor", "#333333", "titleColor", "#FFFFFF"));
        } else if (path.equals("user_actions")) {
            Map<String, Long> study = new LinkedHashMap<>();
            Map<String, Long> checkin = new LinkedHashMap<>();
            for (String id : query.getOrDefault("reading_ids[]", List.of())) {
                Article a = article(id);
                if (a != null && own.containsKey(id)) {
                    study.put(id, own.get(id));
                    checkin.put(String.valueOf(a.publishTime), own.get(id));
                }
            }
            Http.json(exchange, 200, Map.of("study", study, "checkin", checkin));
        } else if (path.equals("user/groups")) {
            boolean paid = false;
            for (com.google.gson.JsonElement goods : accounts.seed.getAsJsonArray("goods")) {
                paid |= subscriptions.runningWindow(user.login, goods.getAsJsonObject().get("uid").getAsString()) != null;
            }
            Http.json(exchange, 200, paid ? List.of("all", "paid") : List.of("all"));
        } else if (path.equals("user/popups")) {
            List<String> groups = query.getOrDefault("groupIds[]", List.of());
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> popUp : popUps) {
                if (groups.contains(popUp.get("group"))) {
                    items.add(popUp);
                }
            }
            items.sort(Comparator.comparing(p -> (String) p.get("priority")));
            Http.json(exchange, 200, items);
        } else if (path.equals("user_prom_trial")) {
            Http.json(exchange, 200, Map.of("remainDays", promTrials.getOrDefault(user.login, 0)));
        } else if (path.equals("reward_patch/activities/popup")) {
            Map<String, Object> popup = new LinkedHashMap<>();
            popup.put("enabled", true);
            popup.put("activityId", rewardActivity);
            Http.json(exchange, 200, popup);
        } else if (path.equals("user_group/code")) {
            String code = joinCodes.get(user.login);
            Http.json(exchange, 200, Map.of("hasLevel", true, "joinCode", code == null ? "" : code, "isConsumed", false));
        } else {
            Http.status(exchange, 404);
        }
    }

    private void search(HttpExchange exchange, Map<String, List<String>> query) throws IOException {
        List<String> topicIds = query.getOrDefault("topicIds[]", List.of());
        List<String> authorIds = query.getOrDefault("authorIds[]", List.of());
        String from = SubscriptionHandler.first(query, "publishedAt[from]");
        String to = SubscriptionHandler.first(query, "publishedAt[to]");
        List<Object> ids = new ArrayList<>();
        for (Article a : newestFirst()) {
            if (a.goodsUid.equals(SubscriptionHandler.first(query, "goodsUid"))
                    && (topicIds.isEmpty() || a.topics.stream().anyMatch(topicIds::contains))
                    && (authorIds.isEmpty() || authorIds.contains(a.authorName))
                    && (from == null || a.publishTime >= Long.parseLong(from))
                    && (to == null || a.publishTime <= Long.parseLong(to))) {
                ids.add(Map.of("readingId", a.id));
            }
        }
        int size = Integer.parseInt(SubscriptionHandler.first(query, "size"));
        int start = (Integer.parseInt(SubscriptionHandler.first(query, "page")) - 1) * size;
        List<Object> items = ids.subList(Math.min(start, ids.size()), Math.min(start + size, ids.size()));
        Http.json(exchange, 200, Map.of("items", items, "hasMore", start + size < ids.size()));
    }

    private void page(HttpExchange exchange, List<Article> found, int size) throws IOException {
        List<Object> items = new ArrayList<>();
        for (Article a : found.subList(0, Math.min(size, found.size()))) {
            items.add(item(exchange, a));
        }
        Http.json(exchange, 200, Map.of("items", items, "hasMore", found.size() > size));
    }

    private static Map<String, Object> item(HttpExchange exchange, Article a) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", a.id);
        item.put("audioId", "audio-" + a.id);
        item.put("title", a.title);
        item.put("engTitle", a.title);
        item.put("imgUrl", "http://" + Http.host(exchange) + "/api/v2/readings/" + a.id + "/cover.png");
        item.put("posterUrl", "");
        item.put("publishTime", a.publishTime);
        item.put("source", Map.of("id", a.goodsUid, "name", a.goodsUid, "engName", a.goodsUid, "logoUrl", ""));
        item.put("author", Map.of("id", a.authorName, "name", a.authorName, "avatarUrl", ""));
        List<Object> topics = new ArrayList<>();
        a.topics.forEach(t -> topics.add(Map.of("id", t, "name", t)));
        item.put("topics", topics);
        return item;
    }

    /** An article by its id: its basic info, its audio's basic info, its audio (a half-second silence under audio.wav). */
    private static void byItsId(HttpExchange exchange, String part, Article a) throws IOException {
        Map<String, Object> item = item(exchange, a);
        if (part.equals("basic_info")) {
            item.put("tag", a.topics.isEmpty() ? "" : a.topics.get(0));
            Http.json(exchange, 200, item);
        } else if (part.equals("audio/basic_info")) {
            Http.json(exchange, 200, Map.of("audioId", item.get("audioId"), "posterUrl", item.get("posterUrl")));
        } else if (part.equals("audio")) {
            Map<String, Object> audio = new LinkedHashMap<>();
            audio.put("audioId", item.get("audioId"));
            audio.put("title", item.get("title"));
            audio.put("engTitle", item.get("engTitle"));
            audio.put("shareImgUrl", item.get("imgUrl"));
            audio.put("posterUrl", item.get("posterUrl"));
            audio.put("url", "http://" + Http.host(exchange) + "/api/v2/readings/" + a.id + "/audio.wav");
            audio.put("duration", 0);
            audio.put("author", item.get("author"));
            Http.json(exchange, 200, audio);
        } else {
            byte[] wav = WordHandler.silentWav();
            exchange.getResponseHeaders().set("Content-Type", "audio/wav");
            exchange.sendResponseHeaders(200, wav.length);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(wav);
            }
        }
    }

    private List<Article> newestFirst() {
        List<Article> sorted = new ArrayList<>(articles);
        sorted.sort(Comparator.comparingLong((Article a) -> a.publishTime).reversed());
        return sorted;
    }

    private Article article(String id) {
        for (Article a : articles) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }
}
