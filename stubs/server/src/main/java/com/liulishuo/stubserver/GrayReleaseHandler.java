package com.liulishuo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The gray-release prompts under the resource host: GET /resource/version_check_normal_android and
 * .../version_check_force_android answer the prompt published for that kind (404 until
 * {@link #publish} runs): for one user on one channel, a newer version code and its download link.
 */
final class GrayReleaseHandler implements HttpHandler {
    static final String PREFIX = "/resource/";

    private final Map<String, Map<String, Object>> prompts = new ConcurrentHashMap<>();

    void publish(boolean force, long login, String channel, int versionCode) {
        prompts.put(force ? "version_check_force_android" : "version_check_normal_android", Map.of(
                "logins", List.of(String.valueOf(login)),
                "osVersions", List.of(),
                "appVersionCodes", List.of(),
                "force", force,
                "channels", List.of(Map.of("name", channel, "versionCode", String.valueOf(versionCode),
                        "link", "apk/vira-" + versionCode + ".apk", "source", "internal")),
                "alert", Map.of("title", "Version " + versionCode + " is out",
                        "message", force ? "Please update to go on." : "Update to the new version?",
                        "okTitle", "Update", "cancelTitle", "Later")));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> prompt = prompts.get(exchange.getRequestURI().getPath().substring(PREFIX.length()));
        if (prompt == null) {
            Http.status(exchange, 404);
            return;
        }
        Http.json(exchange, 200, prompt);
    }
}
