package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's in-memory data, seeded from one JSON file: accounts by phone, SMS codes, access and
 * refresh tokens, and named collections (products, suits, spaces, cart, addresses, orders, favourites,
 * comments, coupons, start pages, bundles, ...) that the endpoints read and change.
 */
public class Store {
    private final JsonObject seed;
    /** The seed as read, before the endpoints change its collections. */
    private final String seedText;
    private final String serverUrl;
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();
    private String lastSms;
    private final Map<String, Long> verified = new HashMap<>();
    private final Map<String, String> retrieveKeys = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, JsonArray> collections = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 100000;

    static class Session {
        final String mobile;
        final String refreshToken;
        final long expiresAt;

        Session(String mobile, String refreshToken, long expiresAt) {
            this.mobile = mobile;
            this.refreshToken = refreshToken;
            this.expiresAt = expiresAt;
        }
    }

    public Store(Path seedFile, String serverUrl) throws IOException {
        this.serverUrl = serverUrl;
        // "{server}" in the seed stands for the stand-in's own address
        seed = read(seedFile);
        seedText = seed.toString();
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            accounts.put(a.get("mobile").getAsString(), a);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("collections").entrySet()) {
            collections.put(e.getKey(), e.getValue().getAsJsonArray());
        }
    }

    /**
     * A seed file; one with "extends" is the named seed beside it with this file's values put over
     * it (an object's entries one by one, anything else whole).
     */
    private JsonObject read(Path seedFile) throws IOException {
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8).replace("{server}", serverUrl);
        JsonObject own = JsonParser.parseString(text).getAsJsonObject();
        if (!own.has("extends")) {
            return own;
        }
        JsonObject base = read(seedFile.resolveSibling(own.remove("extends").getAsString()));
        for (Map.Entry<String, JsonElement> e : own.entrySet()) {
            JsonElement under = base.get(e.getKey());
            if (under != null && under.isJsonObject() && e.getValue().isJsonObject()) {
                e.getValue().getAsJsonObject().entrySet().forEach(inner -> under.getAsJsonObject().add(inner.getKey(), inner.getValue()));
            } else {
                base.add(e.getKey(), e.getValue());
            }
        }
        return base;
    }

    public String serverUrl() {
        return serverUrl;
    }

    /** A value of the seed file (configuration and fixed content such as the app version). */
    public JsonElement seed(String key) {
        return seed.get(key);
    }

    /** Whether the seed file names this value (an address of one of its own pictures, say). */
    public boolean seedNames(String value) {
        return seedText.contains(new com.google.gson.JsonPrimitive(value).toString());
    }

    // ---- accounts ----

    public synchronized JsonObject account(String mobile) {
        return mobile == null ? null : accounts.get(mobile);
    }

    public synchronized JsonObject createAccount(String mobile) {
        JsonObject a = new JsonObject();
        a.addProperty("userId", nextId++);
        a.addProperty("mobile", mobile);
        a.addProperty("nickName", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
        a.addProperty("avatar", "");
        accounts.put(mobile, a);
        return a;
    }

    // ---- SMS codes, as a gateway would send them ----

    public synchronized String sendSms(String mobile, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        long ttl = seed.get("smsCodeTtlSeconds").getAsLong() * 1000L;
        smsCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + ttl)});
        lastSms = code;
        System.out.println("[sms] to " + mobile + " (type " + type + "): 验证码 " + code);
        return code;
    }

    /** The code of the newest SMS sent, as the phone that got it shows it, or null before any. */
    public synchronized String lastSms() {
        return lastSms;
    }

    /**
     * Checks the last code sent to this phone; a right code marks the phone as verified for the
     * code's lifetime (registration and password retrieval go on with it), and is used up when asked.
     */
    public synchronized boolean checkSms(String mobile, String code, boolean useUp) {
        String[] sent = smsCodes.get(mobile);
        if (sent == null || code == null || !sent[0].equals(code) || System.currentTimeMillis() > Long.parseLong(sent[1])) {
            return false;
        }
        verified.put(mobile, Long.parseLong(sent[1]));
        if (useUp) {
            smsCodes.remove(mobile);
        }
        return true;
    }

    /** Whether this phone proved itself with an SMS code that is still within its lifetime; the proof is used up. */
    public synchronized boolean useVerified(String mobile) {
        Long until = verified.remove(mobile);
        return until != null && System.currentTimeMillis() <= until;
    }

    /** A key for retrieving the password of an existing account (account/retrievepass). */
    public synchronized String retrieveKey(String mobile) {
        String key = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
        retrieveKeys.put(mobile, key);
        return key;
    }

    public synchronized boolean useRetrieveKey(String mobile, String key) {
        return key != null && key.equals(retrieveKeys.get(mobile)) && retrieveKeys.remove(mobile) != null;
    }

    // ---- tokens ----

    /** Signs the account in: new access and refresh tokens, returned with the user's data. */
    public synchronized JsonObject login(JsonObject account) {
        String mobile = account.get("mobile").getAsString();
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        String refreshToken = UUID.randomUUID().toString().replace("-", "");
        long ttl = seed.get("accessTokenTtlSeconds").getAsLong() * 1000L;
        sessions.put(accessToken, new Session(mobile, refreshToken, System.currentTimeMillis() + ttl));
        JsonObject user = account.deepCopy();
        user.remove("password");
        user.addProperty("moblieNumber", mobile);
        user.addProperty("accessToken", accessToken);
        user.addProperty("refreshToken", refreshToken);
        user.addProperty("hasPassword", account.has("password"));
        return user;
    }

    /**
     * The account an access token belongs to. Fails with 1048577 when no token is sent, 1048579 when
     * it is unknown, logged out or expired, and 1048578 when its account no longer exists.
     */
    public synchronized JsonObject checkToken(String accessToken) {
        if (accessToken == null || accessToken.isEmpty()) {
            throw new Envelope.Failure(Envelope.NOT_LOGGED_IN, "请先登录");
        }
        Session s = sessions.get(accessToken);
        if (s == null || System.currentTimeMillis() > s.expiresAt) {
            sessions.remove(accessToken);
            throw new Envelope.Failure(Envelope.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        JsonObject a = accounts.get(s.mobile);
        if (a == null) {
            throw new Envelope.Failure(Envelope.USER_NOT_EXIST, "用户不存在");
        }
        return a;
    }

    /** Ends every session of this phone that was opened with this refresh token. */
    public synchronized boolean logout(String mobile, String refreshToken) {
        return sessions.values().removeIf(s -> s.mobile.equals(mobile) && s.refreshToken.equals(refreshToken));
    }

    // ---- generic collections ----

    public synchronized JsonArray collection(String name) {
        return collections.computeIfAbsent(name, k -> new JsonArray());
    }

    public synchronized JsonObject find(String name, String field, String value) {
        for (JsonElement e : collection(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** Adds an item with a new "id" and returns it. */
    public synchronized JsonObject add(String name, JsonObject item) {
        item.addProperty("id", nextId++);
        collection(name).add(item);
        return item;
    }

    public synchronized boolean remove(String name, String field, String value) {
        JsonObject o = find(name, field, value);
        return o != null && collection(name).remove(o);
    }
}
