package com.liulishuo.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in's users and their sessions: seeded from seed.json, then changed only by requests
 * (refreshes issue new tokens and retire the old ones). Shared by the handlers.
 */
public final class Accounts {
    /** One user of the seed data, with the tokens of its current session. */
    public static final class User {
        public final String id;
        public final long login;
        public final String nick;
        public volatile String token;
        public volatile String refreshToken;
        /** Whether a WeChat account is bound (the seed's "wechat", or a WeChat sign-in). */
        public volatile boolean wechatBound;

        User(String id, long login, String nick) {
            this.id = id;
            this.login = login;
            this.nick = nick;
        }
    }

    private final Map<String, User> byToken = new ConcurrentHashMap<>();
    private final Map<String, User> byRefreshToken = new ConcurrentHashMap<>();
    private final Map<Long, User> byLogin = new ConcurrentHashMap<>();
    final JsonObject seed;

    Accounts() {
        seed = new Gson().fromJson(new InputStreamReader(
                Accounts.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8), JsonObject.class);
        JsonArray users = seed.getAsJsonArray("users");
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            User user = new User(u.get("id").getAsString(), u.get("login").getAsLong(), u.get("nick").getAsString());
            user.wechatBound = u.has("wechat") && u.get("wechat").getAsBoolean();
            byLogin.put(user.login, user);
        }
    }

    /** Opens a session for a seeded user: a fresh access token and refresh token. */
    public synchronized User signIn(long login) {
        User user = byLogin.get(login);
        if (user == null) {
            return null;
        }
        if (user.token != null) {
            byToken.remove(user.token);
            byRefreshToken.remove(user.refreshToken);
        }
        user.token = "at-" + UUID.randomUUID();
        user.refreshToken = "rt-" + UUID.randomUUID();
        byToken.put(user.token, user);
        byRefreshToken.put(user.refreshToken, user);
        return user;
    }

    /** Adds a user who signed up through the sign-in service, with the next free login (its id, as the seed's, 16 hex digits in Base64). */
    public synchronized User register(String nick) {
        long login = byLogin.keySet().stream().mapToLong(Long::longValue).max().orElse(10000) + 1;
        User user = new User(java.util.Base64.getEncoder().encodeToString(String.format("%016x", login).getBytes(StandardCharsets.UTF_8)), login, nick);
        byLogin.put(login, user);
        return user;
    }

    /** Ends the session that holds this access or refresh token; false when none does. */
    public synchronized boolean signOut(String token, String refreshToken) {
        User user = byToken(token);
        if (user == null && refreshToken != null) {
            user = byRefreshToken.get(refreshToken);
        }
        if (user == null) {
            return false;
        }
        byToken.remove(user.token);
        byRefreshToken.remove(user.refreshToken);
        user.token = null;
        user.refreshToken = null;
        return true;
    }

    /** Retires the session's access token, as the server does when it expires. */
    public void expire(String token) {
        byToken.remove(token);
    }

    /** The user whose current access token this is, or null. */
    public User byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    /** Exchanges a refresh token for a new session; null when the refresh token is not current. */
    synchronized User refresh(String refreshToken) {
        User user = refreshToken == null ? null : byRefreshToken.get(refreshToken);
        return user == null ? null : signIn(user.login);
    }

    /** The user of a request's "Authorization: Bearer" header, or null. */
    User authorized(com.sun.net.httpserver.HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? byToken(header.substring(7)) : null;
    }
}
