package com.liulishuo.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;

/**
 * The book service under /api/v2/: published books (brief, catalog, editor previews of a book or a
 * chapter), each user's shelf, bookmarks and finished chapters, reading events, and a book's status
 * for the user, which is readable only while the user holds an active subscription to the book's
 * goods (or a membership). No book is published until a test calls {@link #publishBook}.
 * A chapter with its book (/api/v2/chapters/) goes to a reader of the book or a user whose plan names
 * it, with the book's content key sealed for the user and the chapter's download address (ReaderHandler);
 * a chapter's editor preview carries the book's key itself and the same address.
 */
final class BookHandler implements HttpHandler {
    static final String[] PREFIXES = {"/api/v2/user_books", "/api/v2/ops/", "/api/v2/user_events", "/api/v2/chapters/"};

    private final Accounts accounts;
    private final SubscriptionHandler subscriptions;
    private final Map<String, Map<String, Object>> briefs = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> chapters = new ConcurrentHashMap<>();
    private final Map<Long, Set<String>> shelves = new ConcurrentHashMap<>();
    private final Map<String, Object> bookmarks = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> finished = new ConcurrentHashMap<>();
    final List<String> events = new CopyOnWriteArrayList<>();
    ReaderHandler reader;
    /** Whether a user's study plan names a book; the plan handler sets it. */
    BiPredicate<Long, String> planned = (login, bookId) -> false;

    BookHandler(Accounts accounts, SubscriptionHandler subscriptions) {
        this.accounts = accounts;
        this.subscriptions = subscriptions;
    }

    void publishBook(String id, String goodsUid, String title, String engTitle, int status, boolean intensive,
                     List<String> chapterTitles) {
        Map<String, Object> teacher = new LinkedHashMap<>();
        teacher.put("name", "Editor of " + engTitle);
        teacher.put("avatarUrl", "");
        teacher.put("role", "Editor");
        teacher.put("intros", List.of("Reads with you"));
        Map<String, Object> brief = new LinkedHashMap<>();
        brief.put("title", title);
        brief.put("engTitle", engTitle);
        brief.put("coverUrl", "");
        brief.put("authorName", "Author of " + engTitle);
        brief.put("authorEngName", "Author of " + engTitle);
        brief.put("authorAvatar", "");
        brief.put("authorIntro", "Wrote " + engTitle);
        brief.put("tags", List.of("Novel"));
        brief.put("minVocabulary", 3000);
        brief.put("maxVocabulary", 5000);
        brief.put("chaptersCount", chapterTitles.size());
        brief.put("harvest", List.of("Read " + engTitle + " in the original"));
        brief.put("recommendation", "Recommended: " + engTitle);
        brief.put("referrer", teacher);
        brief.put("summary", "About " + engTitle);
        brief.put("contentMembers", List.of(teacher));
        brief.put("copyright", "Copyright of " + engTitle);
        brief.put("goodsUid", goodsUid);
        brief.put("status", status);
        brief.put("isPremium", false);
        brief.put("intensive", intensive);
        brief.put("isTts", false);
        briefs.put(id, brief);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < chapterTitles.size(); i++) {
            Map<String, Object> chapter = new LinkedHashMap<>();
            chapter.put("id", id + "-" + (i + 1));
            chapter.put("type", 2);
            chapter.put("title", chapterTitles.get(i));
            chapter.put("engTitle", chapterTitles.get(i));
            chapter.put("modules", List.of(Map.of("title", "Text", "type", 1)));
            chapter.put("bookId", id);
            list.add(chapter);
        }
        chapters.put(id, list);
    }

    /** Adds a module (1 text, 2 intro, 3 peruse, 4 analysis) to a published chapter. */
    void addModule(String chapterId, String title, int type) {
        Map<String, Object> chapter = chapter(chapterId);
        List<Object> modules = new ArrayList<>((List<?>) chapter.get("modules"));
        modules.add(Map.of("title", title, "type", type));
        chapter.put("modules", modules);
    }

    void addToShelf(long login, String bookId) {
        shelves.computeIfAbsent(login, k -> new LinkedHashSet<>()).add(bookId);
    }

    List<String> shelf(long login) {
        return new ArrayList<>(shelves.getOrDefault(login, Set.of()));
    }

    boolean has(String path) {
        String id = path.split("/")[0];
        return briefs.containsKey(id);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Accounts.User user = accounts.authorized(exchange);
        if (user == null) {
            Http.json(exchange, 401, Map.of("error", "unauthorized"));
            return;
        }
        String method = exchange.getRequestMethod();
        String[] parts = exchange.getRequestURI().getPath().substring("/api/v2/".length()).split("/");
        Set<String> shelf = shelves.computeIfAbsent(user.login, k -> new LinkedHashSet<>());
        if (parts[0].equals("user_events")) {
            events.add(new String(Http.body(exchange), StandardCharsets.UTF_8));
            Http.json(exchange, 200, Map.of("success", true));
        } else if (parts[0].equals("user_books") && parts.length == 1) {
            List<Object> items = new ArrayList<>();
            for (String id : shelf) {
                items.add(userBook(id, exchange));
            }
            Http.json(exchange, 200, Map.of("items", items));
        } else if (parts[0].equals("user_books")) {
            String id = parts[1];
            String key = user.login + "/" + id;
            if (!briefs.containsKey(id)) {
                Http.status(exchange, 404);
            } else if (parts.length == 2 && method.equals("POST")) {
                JsonObject request = Http.GSON.fromJson(new String(Http.body(exchange), StandardCharsets.UTF_8),
                        JsonObject.class);
                shelf.add(id);
                Http.json(exchange, 200, Map.of("success", request != null));
            } else if (parts.length == 2 && method.equals("DELETE")) {
                Http.json(exchange, 200, Map.of("success", shelf.remove(id)));
            } else if (parts[2].equals("status")) {
                int status = !readable(user.login, id) ? 1 : shelf.contains(id) ? 3 : 2;
                Http.json(exchange, 200, Map.of("status", status));
            } else if (parts[2].equals("bookmark") && method.equals("PUT")) {
                bookmarks.put(key, Http.GSON.fromJson(new String(Http.body(exchange), StandardCharsets.UTF_8),
                        JsonObject.class));
                Http.json(exchange, 200, Map.of("success", true));
            } else if (parts[2].equals("bookmark")) {
                Object mark = bookmarks.get(key);
                Http.json(exchange, 200, mark != null ? mark : Map.of("chapterId", "", "module", 0, "moduleOffset", 0));
            } else if (parts[2].equals("finished_chapters")) {
                Http.json(exchange, 200, Map.of("finishedChapterIds", finished.getOrDefault(key, Set.of())));
            } else if (parts[2].equals("finish_chapter") && (readable(user.login, id) || planned.test(user.login, id))) {
                JsonObject request = Http.GSON.fromJson(new String(Http.body(exchange), StandardCharsets.UTF_8),
                        JsonObject.class);
                finished.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(request.get("chapterId").getAsString());
                Http.json(exchange, 200, Map.of("success", true));
            } else {
                Http.status(exchange, 403);
            }
        } else if (parts[0].equals("ops") && parts[1].equals("books") && briefs.containsKey(parts[2])) {
            Http.json(exchange, 200, withArt(exchange, briefs.get(parts[2])));
        } else if (parts[0].equals("ops") && parts[1].equals("chapters")) {
            Map<String, Object> preview = chapterPreview(parts[2], exchange);
            if (preview == null) {
                Http.status(exchange, 404);
            } else {
                Http.json(exchange, 200, preview);
            }
        } else if (parts[0].equals("books") && briefs.containsKey(parts[1]) && parts.length == 2) {
            Http.json(exchange, 200, withArt(exchange, briefs.get(parts[1])));
        } else if (parts[0].equals("books") && briefs.containsKey(parts[1]) && parts[2].equals("catalog")) {
            Http.json(exchange, 200, Map.of("chapters", chapters.get(parts[1])));
        } else if (parts[0].equals("chapters") && chapter(parts[1]) != null) {
            Map<String, Object> chapter = new LinkedHashMap<>(chapter(parts[1]));
            String bookId = (String) chapter.remove("bookId");
            if (!readable(user.login, bookId) && !planned.test(user.login, bookId)) {
                Http.status(exchange, 403);
                return;
            }
            Map<String, Object> book = new LinkedHashMap<>();
            book.put("id", bookId);
            book.put("title", briefs.get(bookId).get("title"));
            book.put("coverUrl", withArt(exchange, briefs.get(bookId)).get("coverUrl"));
            book.put("encryptedAssetKey", reader.sealedKey(user.login, bookId));
            chapter.put("book", book);
            chapter.put("assetUrl", "http://" + Http.host(exchange) + ReaderHandler.PREFIX + parts[1]);
            Http.json(exchange, 200, chapter);
        } else {
            Http.status(exchange, 404);
        }
    }

    /** Covers and avatars point at this server, which has no art for them (the app shows its placeholder). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> withArt(HttpExchange exchange, Map<String, Object> brief) {
        String art = "http://" + Http.host(exchange) + "/api/v2/ops/art/" + brief.get("engTitle").hashCode();
        Map<String, Object> copy = new LinkedHashMap<>(brief);
        copy.put("coverUrl", art);
        copy.put("authorAvatar", art);
        Map<String, Object> teacher = new LinkedHashMap<>((Map<String, Object>) brief.get("referrer"));
        teacher.put("avatarUrl", art);
        copy.put("referrer", teacher);
        copy.put("contentMembers", List.of(teacher));
        return copy;
    }

    private Map<String, Object> chapter(String chapterId) {
        for (List<Map<String, Object>> list : chapters.values()) {
            for (Map<String, Object> chapter : list) {
                if (chapter.get("id").equals(chapterId)) {
                    return chapter;
                }
            }
        }
        return null;
    }

    private boolean readable(long login, String bookId) {
        return subscriptions.active(login, (String) briefs.get(bookId).get("goodsUid"));
    }

    private Map<String, Object> userBook(String id, HttpExchange exchange) {
        Map<String, Object> brief = withArt(exchange, briefs.get(id));
        Map<String, Object> book = new LinkedHashMap<>();
        book.put("bookId", id);
        book.put("goodsUid", brief.get("goodsUid"));
        book.put("title", brief.get("title"));
        book.put("engTitle", brief.get("engTitle"));
        book.put("coverUrl", brief.get("coverUrl"));
        book.put("chaptersCount", brief.get("chaptersCount"));
        book.put("status", brief.get("status"));
        return book;
    }

    private Map<String, Object> chapterPreview(String chapterId, HttpExchange exchange) {
        for (Map.Entry<String, List<Map<String, Object>>> book : chapters.entrySet()) {
            for (Map<String, Object> chapter : book.getValue()) {
                if (chapter.get("id").equals(chapterId)) {
                    Map<String, Object> brief = withArt(exchange, briefs.get(book.getKey()));
                    Map<String, Object> preview = new LinkedHashMap<>(chapter);
                    preview.put("assetKey", reader.bookKey(book.getKey()));
                    preview.put("assetUrl", "http://" + Http.host(exchange) + ReaderHandler.PREFIX + chapterId);
                    preview.put("bookCoverUrl", brief.get("coverUrl"));
                    preview.put("bookEngTitle", brief.get("engTitle"));
                    preview.put("bookTitle", brief.get("title"));
                    return preview;
                }
            }
        }
        return null;
    }
}
