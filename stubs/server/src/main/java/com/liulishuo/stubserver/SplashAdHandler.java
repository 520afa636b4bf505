package com.liulishuo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The splash-ad service: GET /api/v2/splash_ads answers the signed-in user the ads published for
 * that user (none until {@link #publish} runs), each running from an hour before its publication to
 * an hour after, with a cover image served at /splash/cover/{n}.png.
 */
final class SplashAdHandler implements HttpHandler {
    static final String[] PREFIXES = {"/api/v2/splash_ads", "/splash/cover/"};

    private final List<Map<String, Object>> ads = new CopyOnWriteArrayList<>();
    private final List<Long> logins = new CopyOnWriteArrayList<>();
    private final Accounts accounts;

    SplashAdHandler(Accounts accounts) {
        this.accounts = accounts;
    }

    void publish(long login, int durationSeconds, String uri) {
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("duration", durationSeconds);
        ad.put("uri", uri);
        ad.put("startedAt", now - 3600);
        ad.put("endedAt", now + 3600);
        logins.add(login);
        ads.add(ad);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith(PREFIXES[1])) {
            int n = Integer.parseInt(path.substring(PREFIXES[1].length()).replace(".png", ""));
            if (n >= ads.size()) {
                Http.status(exchange, 404);
                return;
            }
            byte[] png = cover(n);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
            return;
        }
        Accounts.User user = accounts.authorized(exchange);
        List<Map<String, Object>> answer = new ArrayList<>();
        for (int i = 0; i < ads.size(); i++) {
            if (user == null || logins.get(i) != user.login) {
                continue;
            }
            Map<String, Object> ad = new LinkedHashMap<>(ads.get(i));
            ad.put("coverUrl", "http://" + Http.host(exchange) + PREFIXES[1] + i + ".png");
            answer.add(ad);
        }
        Http.json(exchange, 200, answer);
    }

    /** A solid cover, its hue taken from the ad's number so that each ad looks different. */
    static byte[] cover(int n) throws IOException {
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((n * 0.27f) % 1f, 0.6f, 0.9f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
