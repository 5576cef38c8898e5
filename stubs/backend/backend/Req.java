package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * A request as the endpoints read it: the path under its root, the headers, and the parameters
 * (the JSON body of a POST, or the query of a GET, as one JSON object).
 */
public class Req {
    public final String method;
    public final String path;
    public final Map<String, List<String>> headers;
    public final JsonObject params;
    public final String body;
    /** The body's bytes as sent (an uploaded file's among them). */
    public final byte[] raw;
    public final Store store;

    Req(String method, String path, Map<String, List<String>> headers, String query, byte[] raw, Store store) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.raw = raw;
        this.body = new String(raw, StandardCharsets.UTF_8);
        this.store = store;
        JsonObject p = new JsonObject();
        if (body != null && body.trim().startsWith("{")) {
            p = JsonParser.parseString(body).getAsJsonObject();
        }
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.addProperty(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        this.params = p;
    }

    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    /** The first non-empty parameter among the given names, or null. */
    public String str(String... names) {
        for (String n : names) {
            JsonElement e = params.get(n);
            if (e != null && !e.isJsonNull()) {
                String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
                if (!s.isEmpty()) {
                    return s;
                }
            }
        }
        return null;
    }

    public String required(String what, String... names) {
        String s = str(names);
        if (s == null) {
            throw new Envelope.Failure(Envelope.FAILED, what + "不能为空");
        }
        return s;
    }

    public int integer(int def, String... names) {
        String s = str(names);
        try {
            return s == null ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The signed-in account, checked through the access token the request carries. */
    public JsonObject user() {
        return store.checkToken(str("accessToken"));
    }
}
