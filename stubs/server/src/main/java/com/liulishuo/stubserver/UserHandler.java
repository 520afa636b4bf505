package com.liulishuo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The signed-in user's profile and onboarding under /api/v2/: user/info (GET, and PUT of the
 * profile form), user/oauth_info (the app's nick and avatar beside the WeChat ones), the guide's
 * professions and goals (from the seed data), user/goals (GET, POST) and guide/finish.
 */
public final class UserHandler implements HttpHandler {
    static final String[] PREFIXES = {"/api/v2/user/info", "/api/v2/user/goals", "/api/v2/guide/", "/api/v2/user/oauth_info"};

    private final Accounts accounts;
    private final Map<Long, Map<String, String>> profiles = new ConcurrentHashMap<>();
    private final Map<Long, List<String>> goals = new ConcurrentHashMap<>();
    private final Map<Long, Boolean> finished = new ConcurrentHashMap<>();

    UserHandler(Accounts accounts) {
        this.accounts = accounts;
    }

    /** The profile fields the user has set (gender, profession, ...). */
    public Map<String, String> profile(long login) {
        return profiles.getOrDefault(login, Map.of());
    }

    /** The goal ids the user has posted. */
    public List<String> goals(long login) {
        return goals.getOrDefault(login, List.of());
    }

    /** Whether the user has finished or skipped the guide. */
    public boolean guideFinished(long login) {
        return finished.getOrDefault(login, false);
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
        Map<String, String> profile = profiles.computeIfAbsent(user.login, k -> new ConcurrentHashMap<>());
        switch (path) {
            case "/api/v2/user/info": {
                if (method.equals("PUT")) {
                    for (String pair : new String(Http.body(exchange), StandardCharsets.UTF_8).split("&")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            profile.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                        }
                    }
                    Http.json(exchange, 200, Map.of("success", true));
                    return;
                }
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("id", user.id);
                reply.put("login", user.login);
                reply.put("nick", profile.getOrDefault("nick", user.nick));
                reply.putAll(profile);
                Http.json(exchange, 200, reply);
                return;
            }
            case "/api/v2/user/oauth_info": {
                // the stand-in keeps no WeChat profile: only the app's own nick and avatar
                Http.json(exchange, 200, Map.of("providerNick", "", "providerAvatar", "",
                        "appNick", profile.getOrDefault("nick", user.nick), "appAvatar", profile.getOrDefault("avatar", "")));
                return;
            }
            case "/api/v2/user/goals": {
                if (method.equals("POST")) {
                    JsonArray ids = Http.GSON.fromJson(new String(Http.body(exchange), StandardCharsets.UTF_8), JsonObject.class)
                            .getAsJsonArray("goalIds");
                    List<String> posted = new ArrayList<>();
                    for (JsonElement id : ids) {
                        posted.add(id.getAsString());
                    }
                    goals.put(user.login, posted);
                    Http.json(exchange, 200, Map.of("success", true));
                    return;
                }
                Http.json(exchange, 200, Map.of("goalIds", goals(user.login)));
                return;
            }
            case "/api/v2/guide/professions": {
                List<Map<String, Object>> reply = new ArrayList<>();
                for (JsonElement name : accounts.seed.getAsJsonArray("professions")) {
                    reply.add(Map.of("name", name.getAsString(), "icons", Map.of(
                            "male", icons(exchange, "male-" + name.getAsString()), "female", icons(exchange, "female-" + name.getAsString()))));
                }
                Http.json(exchange, 200, reply);
                return;
            }
            case "/api/v2/guide/goals": {
                List<Map<String, Object>> reply = new ArrayList<>();
                for (JsonElement goal : accounts.seed.getAsJsonArray("goals")) {
                    JsonObject g = goal.getAsJsonObject();
                    reply.add(Map.of("id", g.get("id").getAsString(), "name", g.get("name").getAsString(),
                            "icons", icons(exchange, g.get("id").getAsString())));
                }
                Http.json(exchange, 200, reply);
                return;
            }
            case "/api/v2/guide/finish": {
                finished.put(user.login, true);
                Http.json(exchange, 200, Map.of("success", true));
                return;
            }
            default:
                Http.json(exchange, 404, Map.of("error", "no such endpoint " + path));
        }
    }

    private static Map<String, String> icons(HttpExchange exchange, String name) {
        String base = "http://" + Http.host(exchange) + "/api/v2/guide/icons/" + name.replace(' ', '_');
        return Map.of("2x", base + "@2x.png", "3x", base + "@3x.png");
    }
}
