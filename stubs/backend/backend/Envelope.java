package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The app's reply envelope: {code, obj, ext:{msg}}. code 1 is success; obj is absent when there is no data.
 */
public class Envelope {
    public static final long SUCCESS = 1L;
    public static final long FAILED = 2L;
    /** 未登录: no access token was sent */
    public static final long NOT_LOGGED_IN = 1048577L;
    /** 用户不存在 (ResponseCode.HTTP_USER_NOT_EXIST) */
    public static final long USER_NOT_EXIST = 1048578L;
    /** 登录已失效: the access token is unknown, expired or logged out */
    public static final long TOKEN_INVALID = 1048579L;

    private static final Gson GSON = new Gson();

    final JsonObject json = new JsonObject();

    private Envelope(long code, JsonElement obj, String msg) {
        json.addProperty("code", code);
        if (obj != null && !obj.isJsonNull()) {
            json.add("obj", obj);
        }
        JsonObject ext = new JsonObject();
        ext.addProperty("msg", msg);
        json.add("ext", ext);
    }

    public static Envelope ok(Object obj) {
        return new Envelope(SUCCESS, obj instanceof JsonElement ? (JsonElement) obj : GSON.toJsonTree(obj), "成功");
    }

    public static Envelope ok() {
        return new Envelope(SUCCESS, null, "成功");
    }

    public static Envelope fail(long code, String msg) {
        return new Envelope(code, null, msg);
    }

    /** Thrown by a handler to answer with a failure envelope. */
    public static class Failure extends RuntimeException {
        final long code;

        public Failure(long code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
