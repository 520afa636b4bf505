package com.liulishuo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The web pages the app opens and their engine config: GET /h5/{name} answers a page titled {name}
 * whose script tells the app's bridge it has loaded, as the real pages do; GET
 * /resource/x5_disabled_pages answers the pages kept off the X5 engine (none until
 * {@link #disableX5Pages} runs); GET /resource/flutter_web_cover answers the Flutter pages' H5
 * stand-ins ("{}" until {@link #publishWebCover} runs).
 */
final class WebPageHandler implements HttpHandler {
    static final String PAGES = "/h5/";
    static final String DISABLED_PAGES = GrayReleaseHandler.PREFIX + "x5_disabled_pages";
    static final String WEB_COVER = GrayReleaseHandler.PREFIX + "flutter_web_cover";

    private volatile Map<String, Object> disabledPages = Map.of("global", false, "hosts", List.of(), "paths", List.of());
    private final List<Map<String, Object>> covers = new CopyOnWriteArrayList<>();

    void disableX5Pages(boolean global, List<String> hosts, List<String> paths) {
        disabledPages = Map.of("global", global, "hosts", hosts, "paths", paths);
    }

    void publishWebCover(String containerName, String channelPath) {
        covers.add(Map.of("platform", "android", "containerName", containerName, "flutterUserWhiteList", "",
                "appVersions", "", "enable", true, "type", "h5", "channelPath", channelPath));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals(DISABLED_PAGES)) {
            Http.json(exchange, 200, disabledPages);
            return;
        }
        if (path.equals(WEB_COVER)) {
            Http.json(exchange, 200, covers.isEmpty() ? Map.of()
                    : Map.of("globalEnable", true, "deviceBlackListAndroid", "", "bizs", covers));
            return;
        }
        String name = path.substring(PAGES.length());
        byte[] page = ("<html><head><title>" + name + "</title></head><body><script>"
                + "window.LingoWebBridge.invoke('emit.webpageDidLoad', '{}', null)</script></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }
}
