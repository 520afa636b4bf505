package com.liulishuo.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The study area of the article screen: the audition limit and the accessible window (the running
 * subscription to the journal, else the day just past), the study time of each publish day (from
 * {@link #recordStudyTime}, standing for the study-time uploads) against the day's required
 * time, each user's check-ins (POST readings/{id}/checkin) and the action state and stats they
 * give, the user's tags (the check-in time limit holds unless the user has a membership),
 * share templates and poster templates (none until a test calls {@link #publishPoster}),
 * and the shares of an article's audio or check-in, each given its own page under /s/.
 * Registered under its own paths; any other path under /api/v2/readings/ goes on to the
 * fallback handler.
 */
final class StudyHandler implements HttpHandler {
    static final String[] PREFIXES = {"/api/v2/readings/", "/api/v2/user_stat", "/api/v2/user/tags", "/api/v2/user_actions/checkin",
            "/api/v2/user/share_via_picture", "/api/v2/ops/share_picture_templates/", "/api/shares/",
            "/s/", "/posters/"};
    static final int AUDITION_MINUTES = 5;
    static final long MEASURE_SECONDS = 240;
    private static final long DAY_SECONDS = 24L * 60 * 60;

    private final Accounts accounts;
    private final SubscriptionHandler subscriptions;
    private final HttpHandler fallback;
    /** Per user: reading id to the publish time of the article checked in. */
    final Map<Long, Map<String, Long>> checkIns = new ConcurrentHashMap<>();
    /** Per user: publish day (seconds at its start) to seconds studied. */
    private final Map<Long, Map<Long, Long>> studySeconds = new ConcurrentHashMap<>();
    private final Map<Long, Long> studiedDays = new ConcurrentHashMap<>();
    private final List<String> posters = new CopyOnWriteArrayList<>();
    final List<JsonObject> shares = new CopyOnWriteArrayList<>();

    StudyHandler(Accounts accounts, SubscriptionHandler subscriptions, HttpHandler fallback) {
        this.accounts = accounts;
        this.subscriptions = subscriptions;
        this.fallback = fallback;
    }

    void recordStudyTime(long login, long publishTime, long seconds) {
        Map<Long, Long> days = studySeconds.computeIfAbsent(login, k -> new ConcurrentHashMap<>());
        if (days.merge(day(publishTime), seconds, Long::sum) == seconds) {
            studiedDays.merge(login, 1L, Long::sum);
        }
    }

    /** A poster template (JSON with "{key}" and "$key$" placeholders); returns its id. */
    int publishPoster(String template) {
        posters.add(template);
        return posters.size();
    }

    private static long day(long seconds) {
        return seconds - Math.floorMod(seconds, DAY_SECONDS);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/posters/")) {
            poster(exchange, path.substring("/posters/".length()));
            return;
        }
        if (path.startsWith("/s/")) {
            byte[] page = ("<html><body>" + path.substring(3) + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            return;
        }
        Accounts.User user = accounts.authorized(exchange);
        if (user == null) {
            Http.json(exchange, 401, Map.of("error", "unauthorized"));
            return;
        }
        Map<String, List<String>> query = SubscriptionHandler.query(exchange);
        boolean post = "POST".equals(exchange.getRequestMethod());
        Map<String, Long> mine = checkIns.computeIfAbsent(user.login, k -> new ConcurrentHashMap<>());
        String reading = path.startsWith("/api/v2/readings/") ? path.substring("/api/v2/readings/".length()) : null;
        if ("limitation".equals(reading)) {
            Http.json(exchange, 200, Map.of("auditionDuration", AUDITION_MINUTES, "modules", List.of()));
        } else if ("accessible".equals(reading)) {
            long[] window = subscriptions.runningWindow(user.login, SubscriptionHandler.first(query, "goodsUid"));
            long now = System.currentTimeMillis() / 1000;
            if (window == null) {
                window = new long[]{now - DAY_SECONDS, now};
            }
            Http.json(exchange, 200, Map.of("from", window[0], "to", window[1], "ids", List.of()));
        } else if ("study_duration".equals(reading)) {
            long publishTime = Long.parseLong(SubscriptionHandler.first(query, "timestamp"));
            long stay = studySeconds.getOrDefault(user.login, Map.of()).getOrDefault(day(publishTime), 0L);
            Http.json(exchange, 200, Map.of("stayDuration", stay, "playDuration", 0, "measureDuration", MEASURE_SECONDS));
        } else if (reading != null && reading.endsWith("/action_state")) {
            String id = reading.substring(0, reading.length() - "/action_state".length());
            Http.json(exchange, 200, Map.of("canCheckin", !mine.containsKey(id)));
        } else if (reading != null && reading.endsWith("/checkin") && post) {
            String id = reading.substring(0, reading.length() - "/checkin".length());
            boolean first = mine.putIfAbsent(id, System.currentTimeMillis() / 1000) == null;
            Http.json(exchange, 200, Map.of("success", true, "isFirstTime", first));
        } else if (reading != null && reading.endsWith("/share_template")) {
            String id = reading.substring(0, reading.length() - "/share_template".length());
            Http.json(exchange, 200, Map.of("template", "Day %checkedInDays with " + id, "index", 1,
                    "qrCodeUrl", "http://" + Http.host(exchange) + "/posters/qr.png"));
        } else if (reading != null && reading.endsWith("/share_metadata_via_picture")) {
            String id = reading.substring(0, reading.length() - "/share_metadata_via_picture".length());
            Http.json(exchange, 200, Map.of("readingId", id));
        } else if (reading != null) {
            if (fallback == null) {
                Http.status(exchange, 404);
            } else {
                fallback.handle(exchange);
            }
        } else if (path.equals("/api/v2/user_stat")) {
            Http.json(exchange, 200, Map.of("studiedDays", studiedDays.getOrDefault(user.login, 0L), "checkedInDays", mine.size()));
        } else if (path.equals("/api/v2/user/tags")) {
            Http.json(exchange, 200, Map.of("checkinLimit", !subscriptions.active(user.login, ""), "firstPurchaseWithIap", false));
        } else if (path.equals("/api/v2/user_actions/checkin")) {
            Map<String, Long> actions = new LinkedHashMap<>();
            for (String timestamp : query.getOrDefault("timestamps[]", List.of())) {
                long checked = 0;
                for (Map.Entry<String, Long> entry : mine.entrySet()) {
                    if (day(entry.getValue()) == day(Long.parseLong(timestamp))) {
                        checked = entry.getValue();
                    }
                }
                actions.put(timestamp, checked);
            }
            Http.json(exchange, 200, actions);
        } else if (path.equals("/api/v2/user/share_via_picture") || path.startsWith("/api/v2/ops/share_picture_templates/")) {
            int index = path.startsWith("/api/v2/ops/") ? Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)) : posters.size();
            if (index < 1 || index > posters.size()) {
                Http.status(exchange, 404);
                return;
            }
            JsonObject model = new JsonObject();
            model.add("template", new com.google.gson.JsonParser().parse(posters.get(index - 1)));
            model.addProperty("qrCodeUrl", "http://" + Http.host(exchange) + "/posters/qr.png");
            Http.json(exchange, 200, model);
        } else if (path.startsWith("/api/shares/journal_") && post) {
            JsonObject share = Http.GSON.fromJson(new String(Http.body(exchange), java.nio.charset.StandardCharsets.UTF_8), JsonObject.class);
            share.addProperty("kind", path.substring("/api/shares/".length()));
            share.addProperty("login", user.login);
            shares.add(share);
            Http.json(exchange, 200, Map.of("url", "http://" + Http.host(exchange) + "/s/" + shares.size()));
        } else {
            Http.status(exchange, 404);
        }
    }

    /** A plain image for a poster's background or QR code, its size from the name ("bg-300x400.png"). */
    private static void poster(HttpExchange exchange, String name) throws IOException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)x(\\d+)").matcher(name);
        boolean sized = m.find();
        int width = sized ? Integer.parseInt(m.group(1)) : 64;
        int height = sized ? Integer.parseInt(m.group(2)) : 64;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0x2E86C1));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        exchange.getResponseHeaders().add("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, out.size());
        exchange.getResponseBody().write(out.toByteArray());
        exchange.close();
    }
}
