/*
 * Reads each request's JSON body and gives any decryptable "...Encrypted" field other than the
 * password a plain copy beside it. The path after the prefix picks one branch of route, which
 * returns a status and a reply that handle writes as JSON. Its own maps (accounts by login and by
 * user id, pending SMS sessions, last code per mobile) are plain HashMaps, so routing and the
 * public helpers all run under this object's lock. New accounts are registered and signed in
 * through the shared Accounts, so the tokens in its replies are the ones other handlers check.
 */
package com.liulishuo.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

/**
 * The sign-in service (paths under /api/russell/): SMS codes, password, token refresh, sign-out,
 * sign-in log, OAuth exchange (a WeChat one binds WeChat to the user) and binding a provider's OAuth code, answered from the accounts,
 * codes and sessions it holds; the sessions are the shared Accounts', so every handler knows the
 * tokens it hands out. Passwords and mobiles arrive RSA-encrypted (as "...Encrypted" fields) under
 * the public key the app ships.
 */
public final class AuthHandler implements HttpHandler {
    /**
     * Only feeds expiresAtSec in replies; tokens never lapse by time here, only through
     * expireAccessTokens or a newer sign-in.
     */
    private static final long TOKEN_SECONDS = 3600;

    private final Accounts accounts;
    /**
     * Counts every token/refresh request, failed ones too, because it is bumped before the refresh
     * token is checked.
     */
    final AtomicInteger refreshes = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();
    private final KeyPair keyPair;

    /**
     * Keyed by this handler's login string: a mobile number, "provider:openId", or a name given to
     * registerAccount.
     */
    private final Map<String, Account> accountsByLogin = new HashMap<>();
    /**
     * Maps a session id to {mobile, code}. An entry is removed only when its code is accepted, so
     * a wrong code can be retried and a right one works once.
     */
    private final Map<String, String[]> smsSessions = new HashMap<>();
    /**
     * Holds each mobile's latest code only; a newer code overwrites it while the older session
     * stays open.
     */
    private final Map<String, String> smsOutbox = new HashMap<>();
    /**
     * Maps a shared user's id back to its account, so token-based routes can find the mobile and
     * the sign-in log; users from the seed data never get an entry.
     */
    private final Map<String, Account> accountsByUser = new HashMap<>();

    /**
     * signLog lists the newest sign-in first. password stays null for accounts opened by SMS,
     * OAuth or one-tap, so those can't use password sign-in.
     */
    private static final class Account {
        final Accounts.User user;
        final String login;
        String password;
        String mobile;
        final List<Map<String, Object>> signLog = new ArrayList<>();

        Account(Accounts.User user, String login) {
            this.user = user;
            this.login = login;
        }
    }

    AuthHandler(Accounts accounts) {
        this.accounts = accounts;
        // Strips the PEM armour and all whitespace, leaving the Base64 of a PKCS#8 key. Any read
        // or key failure becomes IllegalStateException, so the handler cannot be built without the
        // key.
        try {
            // the key pair whose public half the app ships as its RSA asset
            String pem = new String(AuthHandler.class.getResourceAsStream("/stubserver/auth_private_key.pem").readAllBytes(),
                    StandardCharsets.US_ASCII).replaceAll("-----[A-Z ]+-----|\\s", "");
            KeyFactory factory = KeyFactory.getInstance("RSA");
            RSAPrivateCrtKey privateKey = (RSAPrivateCrtKey) factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
            // The public key is rebuilt from the CRT private key's modulus and public exponent, so
            // only the private key file is needed.
            keyPair = new KeyPair(factory.generatePublic(new RSAPublicKeySpec(privateKey.getModulus(), privateKey.getPublicExponent())), privateKey);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The key the app encrypts passwords with, as a PEM "PUBLIC KEY" block. */
    public String publicKeyPem() {
        // X.509 encoding in Base64 lines of 64 characters split by newlines, as PEM expects.
        String body = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
                .encodeToString(keyPair.getPublic().getEncoded());
        return "-----BEGIN PUBLIC KEY-----\n" + body + "\n-----END PUBLIC KEY-----\n";
    }

    /** Opens an account that signs in with login and password. */
    public synchronized void registerAccount(String login, String password) {
        // Reuses an existing account of that login, so a second call only replaces the password. A
        // new account is also registered in the shared Accounts with the login as its nick.
        Account account = accountFor(login);
        account.password = password;
    }

    /** The last code texted to mobile, as the phone would show it. */
    public synchronized String lastSmsCode(String mobile) {
        // Null when no code was texted to that mobile.
        return smsOutbox.get(mobile);
    }

    /** Lets every access token it handed out run out, as time would. */
    public synchronized void expireAccessTokens() {
        // Touches only accounts opened through this handler, and only their access tokens. Refresh
        // tokens stay current, so token/refresh can renew the session.
        for (Account account : accountsByLogin.values()) {
            accounts.expire(account.user.token);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            // Paths outside the prefix keep their leading slash and fall to route's 404 branch.
            String path = exchange.getRequestURI().getPath().replaceFirst("^/api/russell/", "");
            // Any method other than POST gets an empty body. A POST with an empty body parses to
            // null, and the resulting exception is answered by the catch below with code 10000.
            JsonObject body = "POST".equals(exchange.getRequestMethod())
                    ? Http.GSON.fromJson(new String(Http.body(exchange), StandardCharsets.UTF_8), JsonObject.class)
                    : new JsonObject();
            // Iterates over a copy because addProperty adds keys to body. A mobileEncrypted that
            // decrypts yields a plain mobile, overwriting any sent one. passwordEncrypted is left
            // for login/password, and fields that don't decrypt are kept as they are.
            for (String name : new ArrayList<>(body.keySet())) {
                if (name.endsWith("Encrypted") && !name.equals("passwordEncrypted") && decrypt(string(body, name)) != null) {
                    body.addProperty(name.substring(0, name.length() - "Encrypted".length()), decrypt(string(body, name)));
                }
            }
            Object[] answer;
            // Decryption runs outside the lock; the HashMaps are touched only under it.
            synchronized (this) {
                answer = route(path, body, exchange.getRequestHeaders().getFirst("Authorization"));
            }
            Http.json(exchange, (Integer) answer[0], answer[1]);
        } catch (RuntimeException e) {
            Http.json(exchange, 400, error("10000", "bad request: " + e.getMessage()));
        }
    }

    /**
     * Returns {status, reply}; every branch runs under the handler's lock.
     */
    private Object[] route(String path, JsonObject body, String authorization) {
        switch (path) {
            case "sms/code": {
                String mobile = string(body, "mobile");
                // Allows an optional leading + and then 6 to 15 digits; bind/mobile/code below
                // accepts no +.
                if (mobile == null || !mobile.matches("\\+?\\d{6,15}")) {
                    return new Object[]{400, error("10010", "invalid mobile")};
                }
                return new Object[]{200, textCode(mobile)};
            }
            case "sms/login": {
                String[] sent = smsSessions.get(string(body, "session"));
                // The session must exist and belong to the same mobile, or it counts as expired;
                // only then is the code compared.
                if (sent == null || !sent[0].equals(string(body, "mobile"))) {
                    return new Object[]{400, error("10012", "verification session expired")};
                }
                if (!sent[1].equals(string(body, "code"))) {
                    return new Object[]{400, error("10011", "wrong verification code")};
                }
                // Removed only after a match, so the code works once.
                smsSessions.remove(string(body, "session"));
                // Checked before accountFor creates the account, so the first SMS sign-in of a
                // mobile reports isNewRegister true.
                boolean isNew = !accountsByLogin.containsKey(sent[0]);
                Account account = accountFor(sent[0]);
                account.mobile = sent[0];
                return new Object[]{200, signIn(account, isNew, "sms")};
            }
            case "login/password": {
                // Accounts opened by SMS are found by their mobile too, but they have no password,
                // so they are refused here.
                Account account = accountsByLogin.get(string(body, "username"));
                // A missing or undecryptable passwordEncrypted gives null, which never matches.
                String password = decrypt(string(body, "passwordEncrypted"));
                if (account == null || account.password == null || !account.password.equals(password)) {
                    return new Object[]{400, error("10020", "wrong account or password")};
                }
                return new Object[]{200, signIn(account, false, "password")};
            }
            case "token/refresh": {
                refreshes.incrementAndGet();
                // find also reaches a refreshToken nested in an inner object, such as
                // {"params":{"refreshToken":"rt-..."}}.
                Accounts.User user = accounts.refresh(find(body, "refreshToken"));
                if (user == null) {
                    return new Object[]{401, error("10030", "invalid refresh token")};
                }
                // accounts.refresh has already issued the new tokens. A seed user has no account,
                // so no log entry or mobile is added for one.
                return new Object[]{200, session(user, accountsByUser.get(user.id), false, "refresh")};
            }
            case "sign_out": {
                // Either token locates the session, and both are retired together.
                if (!accounts.signOut(string(body, "token"), string(body, "refreshToken"))) {
                    return new Object[]{401, error("10031", "not signed in")};
                }
                return new Object[]{200, new LinkedHashMap<String, Object>()};
            }
            case "sign_logs": {
                // Unlike the other routes, this one reads the token from the Authorization header,
                // not the body.
                Accounts.User user = authorization != null && authorization.startsWith("Bearer ")
                        ? accounts.byToken(authorization.substring(7)) : null;
                if (user == null) {
                    return new Object[]{401, error("10032", "token expired")};
                }
                Account account = accountsByUser.get(user.id);
                Map<String, Object> reply = new LinkedHashMap<>();
                // A user without an account here, such as a seed user, gets an empty list.
                reply.put("logs", account == null ? new ArrayList<>() : account.signLog);
                return new Object[]{200, reply};
            }
            case "bind/mobile/code": {
                Accounts.User user = accounts.byToken(string(body, "token"));
                String mobile = string(body, "mobile");
                if (user == null) {
                    return new Object[]{401, error("10032", "token expired")};
                }
                // No leading + is allowed here, unlike sms/code.
                if (mobile == null || !mobile.matches("\\d{6,15}")) {
                    return new Object[]{400, error("10010", "invalid mobile")};
                }
                return new Object[]{200, textCode(mobile)};
            }
            case "bind/mobile": {
                Accounts.User user = accounts.byToken(string(body, "token"));
                // Both code routes share smsSessions, so a code sent by sms/code also works here.
                String[] sent = smsSessions.get(string(body, "session"));
                if (user == null) {
                    return new Object[]{401, error("10032", "token expired")};
                }
                if (sent == null || !sent[0].equals(string(body, "mobile"))) {
                    return new Object[]{400, error("10012", "verification session expired")};
                }
                if (!sent[1].equals(string(body, "code"))) {
                    return new Object[]{400, error("10011", "wrong verification code")};
                }
                smsSessions.remove(string(body, "session"));
                Account account = accountsByUser.get(user.id);
                // Seed users have no account, so the mobile is not kept for them, although the
                // reply still confirms it.
                if (account != null) {
                    account.mobile = sent[0];
                }
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("mobile", sent[0]);
                return new Object[]{200, reply};
            }
            case "bind/oauth": {
                Accounts.User user = accounts.byToken(string(body, "token"));
                String provider = string(body, "provider");
                String code = string(body, "code");
                if (user == null) {
                    return new Object[]{401, error("10032", "token expired")};
                }
                if (provider == null || code == null || code.isEmpty()) {
                    return new Object[]{400, error("10040", "missing oauth code")};
                }
                // Any provider with a non-empty code is accepted. Only "wechat", in any letter
                // case, sets the flag, and |= never clears it.
                user.wechatBound |= provider.equalsIgnoreCase("wechat");
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("provider", provider);
                return new Object[]{200, reply};
            }
            case "real_name/status": {
                Accounts.User user = accounts.byToken(string(body, "token"));
                if (user == null) {
                    return new Object[]{401, error("10032", "token expired")};
                }
                Account account = accountsByUser.get(user.id);
                Map<String, Object> reply = new LinkedHashMap<>();
                // Verified means a mobile is on record, from SMS, one-tap or bind/mobile.
                reply.put("verified", account != null && account.mobile != null);
                if (account != null && account.mobile != null) {
                    reply.put("mobile", account.mobile);
                }
                return new Object[]{200, reply};
            }
            case "oauth/code": {
                String provider = string(body, "provider");
                String code = string(body, "code");
                String openId = string(body, "openId");
                if (openId == null && code != null) {
                    // the vendor's code names the user it was issued for, before its last '-'
                    int cut = code.lastIndexOf('-');
                    // For example, code "abc-7" gives openId "abc"; a code with no '-', or with
                    // '-' only at its start, is used whole.
                    openId = cut > 0 ? code.substring(0, cut) : code;
                }
                // Needs a provider, a non-empty openId, and either a code or an accessToken.
                if (provider == null || openId == null || openId.isEmpty()
                        || (code == null && string(body, "accessToken") == null)) {
                    return new Object[]{400, error("10040", "missing oauth code")};
                }
                // The provider is lower-cased, so "WeChat" and "wechat" reach the same account.
                String login = provider.toLowerCase() + ":" + openId;
                boolean isNew = !accountsByLogin.containsKey(login);
                Account account = accountFor(login);
                account.user.wechatBound |= provider.equalsIgnoreCase("wechat");
                return new Object[]{200, signIn(account, isNew, provider.toLowerCase())};
            }
            case "one_tap/login": {
                // the one-tap SDK's token carries the carrier's line number
                String token = string(body, "token");
                // Invalid Base64 throws and ends in the 10000 reply. The decoded text must be
                // "onetap:" followed by 7 to 15 digits, and those digits become the mobile.
                String decoded = token == null ? "" : new String(java.util.Base64.getDecoder().decode(token), StandardCharsets.UTF_8);
                if (!decoded.matches("onetap:\\d{7,15}")) {
                    return new Object[]{400, error("10050", "invalid one-tap token")};
                }
                String mobile = decoded.substring("onetap:".length());
                // The bare number is the login, so this shares an account with SMS sign-in of the
                // same number written without +.
                boolean isNew = !accountsByLogin.containsKey(mobile);
                Account account = accountFor(mobile);
                account.mobile = mobile;
                return new Object[]{200, signIn(account, isNew, "one_tap")};
            }
            default:
                return new Object[]{404, error("404", "no such endpoint " + path)};
        }
    }

    /** Texts a fresh code to mobile; the reply names the session to check it in. */
    private Map<String, Object> textCode(String mobile) {
        // Zero-padded to six digits: 42 becomes "000042".
        String code = String.format("%06d", random.nextInt(1_000_000));
        String session = UUID.randomUUID().toString();
        smsSessions.put(session, new String[]{mobile, code});
        // Overwrites the mobile's previous code here, though its older session stays usable.
        smsOutbox.put(mobile, code);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("session", session);
        return reply;
    }

    private Account accountFor(String login) {
        Account account = accountsByLogin.get(login);
        if (account == null) {
            // register gives the new user the login as nick and the next free numeric login.
            account = new Account(accounts.register(login), login);
            accountsByLogin.put(login, account);
            // Indexed both ways, so routes that take a body token can get from a user back to this
            // account.
            accountsByUser.put(account.user.id, account);
        }
        return account;
    }

    private Map<String, Object> signIn(Account account, boolean isNew, String operate) {
        // accounts.signIn replaces any previous tokens of the user, so the old access and refresh
        // tokens stop working.
        return session(accounts.signIn(account.user.login), account, isNew, operate);
    }

    private Map<String, Object> session(Accounts.User user, Account account, boolean isNew, String operate) {
        long now = System.currentTimeMillis() / 1000;
        if (account != null) {
            Map<String, Object> log = new LinkedHashMap<>();
            log.put("ip", "127.0.0.1");
            log.put("timestampSec", String.valueOf(now));
            log.put("operate", operate);
            // Inserted at index 0 so the log reads newest first; a user with no account leaves no
            // entry.
            account.signLog.add(0, log);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("id", user.id);
        reply.put("accessToken", user.token);
        reply.put("refreshToken", user.refreshToken);
        // A string of seconds, for example now 1000 gives "4600"; nothing here enforces it.
        reply.put("expiresAtSec", String.valueOf(now + TOKEN_SECONDS));
        reply.put("isNewRegister", isNew);
        reply.put("login", user.login);
        reply.put("nick", user.nick);
        if (account != null && account.mobile != null) {
            reply.put("mobile", account.mobile);
        }
        return reply;
    }

    private String decrypt(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            // Expects the Base64 of an RSA PKCS#1 v1.5 block under the public key. Bad Base64 or a
            // failed decryption gives null rather than an error.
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
        // Missing keys and JSON null give null, and numbers and booleans come back as their text.
        // An object or array throws, which ends in the 10000 reply.
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    /** The string under this key anywhere in the request, which may nest its parameters. */
    private static String find(JsonElement element, String key) {
        // Searches depth-first over objects in key order and does not look inside arrays. The
        // first primitive match wins, even one nested under an earlier key ahead of a top-level
        // one later in order.
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
            if (e.getKey().equals(key) && e.getValue().isJsonPrimitive()) {
                return e.getValue().getAsString();
            }
            String nested = find(e.getValue(), key);
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }
}
