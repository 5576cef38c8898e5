package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The live parts' endpoints. account/liveLogin gives the signed-in user's live id ("customer_" and
 * the user id) and a signature for it (an HMAC with this server's own key, made at start), which
 * UserLoginReceiver keeps for the live room. mokan/ is the camera-live API (MokanLiveActivity): it
 * checks the bearer token against the camera's in the store's "cameras", takes a camera's commands
 * (start_streaming, cloud_deck_up/down/left/right) and voice messages, and gives the HLS address of
 * each camera that is streaming.
 */
public class LiveEndpoints implements Module {
    private static final Pattern PART = Pattern.compile("name=\"([^\"]+)\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL);

    private final byte[] signKey = new byte[32];

    public LiveEndpoints() {
        new SecureRandom().nextBytes(signKey);
    }

    @Override
    public void register(BackendServer server) {
        server.api("account/liveLogin", req -> {
            String userId = "customer_" + req.user().get("userId").getAsString();
            JsonObject obj = new JsonObject();
            obj.addProperty("userId", userId);
            obj.addProperty("userSign", sign(userId));
            return Envelope.ok(obj);
        });
        server.on("mokan", "camera/streaming-address", req -> {
            JsonObject reply = new JsonObject();
            for (String sn : field(req, "camer_serial_numbers").split(",")) {
                JsonObject camera = camera(req, sn.trim());
                if (camera.has("streaming") && camera.get("streaming").getAsBoolean()) {
                    JsonObject address = new JsonObject();
                    address.addProperty("hls", req.store.serverUrl() + "mokan/hls/" + sn.trim() + ".m3u8");
                    reply.add(sn.trim(), address);
                }
            }
            return reply;
        });
        server.on("mokan", "camera/*", req -> {
            String[] path = req.path.split("/");
            if (path.length != 3) {
                throw new Envelope.Failure(404, "no such endpoint: " + req.path);
            }
            JsonObject camera = camera(req, path[1]);
            if ("camera-message".equals(path[2])) {
                command(camera, field(req, "action"));
            } else if ("camera-audio-message".equals(path[2])) {
                JsonObject message = new JsonObject();
                message.addProperty("audio_text", field(req, "audio_text"));
                message.addProperty("time", System.currentTimeMillis());
                if (!camera.has("audioMessages")) {
                    camera.add("audioMessages", new JsonArray());
                }
                camera.getAsJsonArray("audioMessages").add(message);
            } else {
                throw new Envelope.Failure(404, "no such endpoint: " + req.path);
            }
            JsonObject state = camera.deepCopy();
            state.remove("token");
            state.remove("audioMessages");
            return state;
        });
    }

    private String sign(String userId) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(signKey, "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(userId.getBytes(StandardCharsets.UTF_8)));
    }

    /** The camera with this serial number, when the request's bearer token is the camera's. */
    private static JsonObject camera(Req req, String sn) {
        JsonObject camera = req.store.find("cameras", "sn", sn);
        String auth = req.header("Authorization");
        if (camera == null || auth == null || !auth.equals("Bearer " + camera.get("token").getAsString())) {
            throw new Envelope.Failure(401, "Unauthenticated.");
        }
        return camera;
    }

    /** start_streaming starts the stream; cloud_deck_* turn the camera one step (pan, tilt). */
    private static void command(JsonObject camera, String action) {
        switch (action) {
            case "start_streaming":
                camera.addProperty("streaming", true);
                break;
            case "cloud_deck_up":
                step(camera, "tilt", 1);
                break;
            case "cloud_deck_down":
                step(camera, "tilt", -1);
                break;
            case "cloud_deck_left":
                step(camera, "pan", -1);
                break;
            case "cloud_deck_right":
                step(camera, "pan", 1);
                break;
            default:
                throw new Envelope.Failure(422, "unknown action: " + action);
        }
    }

    private static void step(JsonObject camera, String axis, int by) {
        camera.addProperty(axis, (camera.has(axis) ? camera.get(axis).getAsInt() : 0) + by);
    }

    /** A field of a multipart or url-encoded form body. */
    private static String field(Req req, String name) {
        Matcher m = PART.matcher(req.body);
        while (m.find()) {
            if (m.group(1).equals(name)) {
                return m.group(2);
            }
        }
        for (String pair : req.body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        throw new Envelope.Failure(422, name + " is required");
    }
}
