package com.liulishuo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A book's chapter content for the reader. Each book has its own content key; GET
 * /api/v2/books/{id}/user_key hands the signed-in user a key of their own, GET /api/v2/books/{id}/asset
 * the book's key sealed with that user key (AES/CBC, the key's first 16 characters as IV, Base64) and
 * the chapters' download addresses, and GET /reader/chapters/{chapterId} the chapter's zip (its module
 * pages, e.g. text.html) encrypted with the book's key. Nothing is served until a test calls
 * {@link #publishChapter}; {@link #failChapter} makes a chapter's download fail until it is published again.
 * GET /api/v2/recommend/vocab?bookId=&chapterId= lists the chapter text's distinct words, shortest first,
 * with its word count.
 */
final class ReaderHandler implements HttpHandler {
    static final String PREFIX = "/reader/chapters/";
    static final String VOCAB = "/api/v2/recommend/vocab";

    private final Accounts accounts;
    private final HttpServer server;
    private final String secret = Long.toHexString(new SecureRandom().nextLong());
    private final Map<String, String> bookKeys = new ConcurrentHashMap<>();
    private final Map<String, List<String>> bookChapters = new ConcurrentHashMap<>();
    private final Map<String, byte[]> chapterZips = new ConcurrentHashMap<>();
    private final Map<String, String> chapterBooks = new ConcurrentHashMap<>();
    private final Map<String, String> chapterTexts = new ConcurrentHashMap<>();
    private final Set<String> failing = ConcurrentHashMap.newKeySet();

    ReaderHandler(Accounts accounts, HttpServer server) {
        this.accounts = accounts;
        this.server = server;
    }

    void publishChapter(String bookId, String chapterId, Map<String, String> pages) throws IOException {
        if (!bookKeys.containsKey(bookId)) {
            bookKeys.put(bookId, hex(digest(secret + "/book/" + bookId)).substring(0, 16));
            server.createContext("/api/v2/books/" + bookId + "/user_key", this);
            server.createContext("/api/v2/books/" + bookId + "/asset", this);
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (Map.Entry<String, String> page : pages.entrySet()) {
                out.putNextEntry(new ZipEntry(page.getKey()));
                out.write(page.getValue().getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        List<String> chapters = bookChapters.computeIfAbsent(bookId, k -> new ArrayList<>());
        if (!chapters.contains(chapterId)) {
            chapters.add(chapterId);
        }
        chapterZips.put(chapterId, zip.toByteArray());
        chapterBooks.put(chapterId, bookId);
        chapterTexts.put(chapterId, String.join(" ", pages.values()).replaceAll("<[^>]*>", " "));
        failing.remove(chapterId);
    }

    void failChapter(String chapterId) {
        failing.add(chapterId);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(PREFIX)) {
            String chapterId = path.substring(PREFIX.length());
            byte[] zip = chapterZips.get(chapterId);
            if (zip == null || failing.contains(chapterId)) {
                Http.status(exchange, zip == null ? 404 : 500);
                return;
            }
            byte[] body = encrypt(bookKeys.get(chapterBooks.get(chapterId)), zip);
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            return;
        }
        Accounts.User user = accounts.authorized(exchange);
        if (user == null) {
            Http.json(exchange, 401, Map.of("error", "unauthorized"));
            return;
        }
        if (path.equals(VOCAB)) {
            String text = chapterTexts.getOrDefault(query(exchange, "chapterId"), "");
            List<String> words = new ArrayList<>();
            int count = 0;
            for (String word : text.toLowerCase().split("[^a-z]+")) {
                if (!word.isEmpty()) {
                    count++;
                    if (!words.contains(word)) {
                        words.add(word);
                    }
                }
            }
            words.sort((a, b) -> a.length() - b.length());
            Http.json(exchange, 200, Map.of("words", words, "totalWordsCount", count));
            return;
        }
        String[] parts = path.substring("/api/v2/books/".length()).split("/");
        String userKey = userKey(user.login);
        if (parts[1].equals("user_key")) {
            Http.json(exchange, 200, Map.of("userKey", userKey));
        } else {
            List<Map<String, Object>> chapters = new ArrayList<>();
            for (String chapterId : bookChapters.get(parts[0])) {
                Map<String, Object> chapter = new LinkedHashMap<>();
                chapter.put("id", chapterId);
                chapter.put("assetUrl", "http://" + Http.host(exchange) + PREFIX + chapterId);
                chapters.add(chapter);
            }
            Http.json(exchange, 200, Map.of("chapters", chapters, "encryptedAssetKey", sealedKey(user.login, parts[0])));
        }
    }

    private String userKey(long login) {
        return hex(digest(secret + "/user/" + login)).substring(0, 32);
    }

    /** The book's key as the editors' preview takes it (empty while the book has no published chapter). */
    String bookKey(String bookId) {
        return bookKeys.getOrDefault(bookId, "");
    }

    /** The book's key sealed with the user's key (empty while the book has no published chapter). */
    String sealedKey(long login, String bookId) throws IOException {
        String bookKey = bookKeys.get(bookId);
        return bookKey == null ? "" : Base64.getEncoder().encodeToString(
                encrypt(userKey(login), bookKey.getBytes(StandardCharsets.UTF_8)));
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static byte[] encrypt(String key, byte[] data) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"),
                    new IvParameterSpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
