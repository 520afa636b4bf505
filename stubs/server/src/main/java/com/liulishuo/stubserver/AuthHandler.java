package com.liulishuo.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * The sign-in server (paths under api/russell/): SMS codes, password, token refresh, sign-out and
 * OAuth exchange, all answered from the accounts, codes and tokens it holds. Passwords arrive
 * RSA-encrypted under the public key this server makes at start.
 */
public final class AuthHandler implements HttpHandler {
    private static final long TOKEN_SECONDS = 7200;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final KeyPair keyPair;

    private final Map<String, Account> accountsByLogin = new HashMap<>();
    private final Map<String, Account> accountsById = new HashMap<>();
    private final Map<String, String[]> smsSessions = new HashMap<>();
    private final Map<String, String> smsOutbox = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();

    private static final class Account {
        final String id;
        final String login;
        String password;
        String mobile;
        final List<Map<String, Object>> signLog = new ArrayList<>();

        Account(String id, String login) {
            this.id = id;
            this.login = login;
        }
    }

    private static final class Token {
        final Account account;
        final String access;
        final String refresh;
        long expiresAtSec;

        Token(Account account, String access, String refresh, long expiresAtSec) {
            this.account = account;
            this.access = access;
            this.refresh = refresh;
            this.expiresAtSec = expiresAtSec;
        }
    }

    public AuthHandler() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048, random);
            keyPair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The key the app encrypts passwords with, as a PEM "PUBLIC KEY" block. */
    public String publicKeyPem() {
        String body = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
                .encodeToString(keyPair.getPublic().getEncoded());
        return "-----BEGIN PUBLIC KEY-----\n" + body + "\n-----END PUBLIC KEY-----\n";
    }

    /** Opens an account that signs in with login and password. */
    public synchronized void registerAccount(String login, String password) {
        Account account = accountFor(login);
        account.password = password;
    }

    /** The last code texted to mobile, as the phone would show it. */
    public synchronized String lastSmsCode(String mobile) {
        return smsOutbox.get(mobile);
    }

    /** Lets every access token run out, as time would. */
    public synchronized void expireAccessTokens() {
        for (Token token : accessTokens.values()) {
            token.expiresAtSec = 0;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/api/russell/", "");
            JsonObject body = "POST".equals(exchange.getRequestMethod()) ? readBody(exchange) : new JsonObject();
            Object[] answer;
            synchronized (this) {
                answer = route(path, body, exchange.getRequestHeaders().getFirst("Authorization"));
            }
            send(exchange, (Integer) answer[0], answer[1]);
        } catch (RuntimeException e) {
            send(exchange, 400, error("10000", "bad request: " + e.getMessage()));
        }
    }

    private Object[] route(String path, JsonObject body, String authorization) {
        switch (path) {
            case "sms/code": {
                String mobile = string(body, "mobile");
                if (mobile == null || !mobile.matches("\\+?\\d{6,15}")) {
                    return new Object[]{400, error("10010", "invalid mobile")};
                }
                String code = String.format("%06d", random.nextInt(1_000_000));
                String session = UUID.randomUUID().toString();
                smsSessions.put(session, new String[]{mobile, code});
                smsOutbox.put(mobile, code);
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("session", session);
                return new Object[]{200, reply};
            }
            case "sms/login": {
                String[] sent = smsSessions.get(string(body, "session"));
                if (sent == null || !sent[0].equals(string(body, "mobile"))) {
                    return new Object[]{400, error("10012", "verification session expired")};
                }
                if (!sent[1].equals(string(body, "code"))) {
                    return new Object[]{400, error("10011", "wrong verification code")};
                }
                smsSessions.remove(string(body, "session"));
                boolean isNew = !accountsByLogin.containsKey(sent[0]);
                Account account = accountFor(sent[0]);
                account.mobile = sent[0];
                return new Object[]{200, signIn(account, isNew, "sms")};
            }
            case "login/password": {
                Account account = accountsByLogin.get(string(body, "username"));
                String password = decrypt(string(body, "passwordEncrypted"));
                if (account == null || account.password == null || !account.password.equals(password)) {
                    return new Object[]{400, error("10020", "wrong account or password")};
                }
                return new Object[]{200, signIn(account, false, "password")};
            }
            case "token/refresh": {
                Token old = refreshTokens.remove(string(body, "refreshToken"));
                if (old == null) {
                    return new Object[]{401, error("10030", "refresh token invalid")};
                }
                accessTokens.remove(old.access);
                return new Object[]{200, signIn(old.account, false, "refresh")};
            }
            case "sign_out": {
                Token token = accessTokens.remove(string(body, "token"));
                Token byRefresh = refreshTokens.remove(string(body, "refreshToken"));
                if (token != null) {
                    refreshTokens.remove(token.refresh);
                }
                if (byRefresh != null) {
                    accessTokens.remove(byRefresh.access);
                }
                if (token == null && byRefresh == null) {
                    return new Object[]{401, error("10031", "not signed in")};
                }
                return new Object[]{200, new LinkedHashMap<String, Object>()};
            }
            case "sign_logs": {
                Token token = authorized(authorization);
                if (token == null) {
                    return new Object[]{401, error("10032", "token expired")};
                }
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("logs", token.account.signLog);
                return new Object[]{200, reply};
            }
            case "oauth/code": {
                String provider = string(body, "provider");
                String code = string(body, "code");
                if (provider == null || code == null || code.isEmpty()) {
                    return new Object[]{400, error("10040", "missing oauth code")};
                }
                // the vendor's code names the user it was issued for, before its last '-'
                int cut = code.lastIndexOf('-');
                String openId = cut > 0 ? code.substring(0, cut) : code;
                String login = provider.toLowerCase() + ":" + openId;
                boolean isNew = !accountsByLogin.containsKey(login);
                return new Object[]{200, signIn(accountFor(login), isNew, provider.toLowerCase())};
            }
            default:
                return new Object[]{404, error("404", "no such endpoint " + path)};
        }
    }

    private Account accountFor(String login) {
        Account account = accountsByLogin.get(login);
        if (account == null) {
            account = new Account(String.valueOf(100000 + accountsByLogin.size()), login);
            accountsByLogin.put(login, account);
            accountsById.put(account.id, account);
        }
        return account;
    }

    private Map<String, Object> signIn(Account account, boolean isNew, String operate) {
        long now = System.currentTimeMillis() / 1000;
        Token token = new Token(account, UUID.randomUUID().toString().replace("-", ""),
                UUID.randomUUID().toString().replace("-", ""), now + TOKEN_SECONDS);
        accessTokens.put(token.access, token);
        refreshTokens.put(token.refresh, token);
        Map<String, Object> log = new LinkedHashMap<>();
        log.put("ip", "127.0.0.1");
        log.put("timestampSec", String.valueOf(now));
        log.put("operate", operate);
        account.signLog.add(0, log);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("id", account.id);
        reply.put("accessToken", token.access);
        reply.put("refreshToken", token.refresh);
        reply.put("expiresAtSec", String.valueOf(token.expiresAtSec));
        reply.put("isNewRegister", isNew);
        reply.put("nick", account.login);
        if (account.mobile != null) {
            reply.put("mobile", account.mobile);
        }
        return reply;
    }

    private Token authorized(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        Token token = accessTokens.get(authorization.substring(7));
        return token != null && token.expiresAtSec > System.currentTimeMillis() / 1000 ? token : null;
    }

    private String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static Map<String, Object> error(String code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    private static String string(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    private void send(HttpExchange exchange, int status, Object reply) throws IOException {
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
