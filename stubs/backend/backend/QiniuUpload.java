package backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Qiniu's upload host (qiniu/, where the Qiniu SDK stand-in posts), which can't be had: the form upload
 * (token, key, file) of a token that media/qiniutoken handed out (qiniuTokens) is kept under the token's bucket and key
 * and served back by UploadFiles at the address that reply gave (downloadUrl/key). As Qiniu answers: 200
 * {hash, key} (hash: Qiniu's etag of the file), 401 {"error"} for an unknown or expired token, 403 for another key than
 * the token's, 400 without a file, 614 for a key already stored.
 */
public class QiniuUpload implements Module {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final int BLOCK = 4 << 20;

    @Override
    public void register(BackendServer server) {
        server.on("qiniu", "", req -> {
            Map<String, String> form = form(req);
            JsonObject issued = form.containsKey("token") ? req.store.find("qiniuTokens", "token", text(form.get("token"))) : null;
            if (issued == null) {
                throw new BackendServer.HttpError(401, "bad token");
            }
            if (issued.get("deadline").getAsLong() < System.currentTimeMillis()) {
                throw new BackendServer.HttpError(401, "expired token");
            }
            String key = form.containsKey("key") ? text(form.get("key")) : issued.get("key").getAsString();
            if (!key.equals(issued.get("key").getAsString())) {
                throw new BackendServer.HttpError(403, "key doesn't match with scope");
            }
            if (!form.containsKey("file")) {
                throw new BackendServer.HttpError(400, "file is empty");
            }
            String path = issued.get("bucket").getAsString() + "/" + key;
            if (req.store.find("qiniuFiles", "path", path) != null) {
                throw new BackendServer.HttpError(614, "file exists");
            }
            byte[] file = form.get("file").getBytes(StandardCharsets.ISO_8859_1);
            JsonObject kept = new JsonObject();
            kept.addProperty("path", path);
            kept.addProperty("content", Base64.getEncoder().encodeToString(file));
            req.store.add("qiniuFiles", kept);
            JsonObject reply = new JsonObject();
            reply.addProperty("hash", etag(file));
            reply.addProperty("key", key);
            return reply;
        });
    }

    /** The form's parts by name, each read through ISO-8859-1, which keeps every byte. */
    private static Map<String, String> form(Req req) {
        Map<String, String> parts = new HashMap<>();
        String type = req.header("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String boundary = "--" + type.replaceFirst(".*boundary=", "");
        for (String part : new String(req.raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (head > 0 && name.find() && name.start() < head && part.endsWith("\r\n")) {
                parts.put(name.group(1), part.substring(head + 4, part.length() - 2));
            }
        }
        return parts;
    }

    private static String text(String part) {
        return new String(part.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** Qiniu's etag: the SHA-1 of each 4 MB block; one block: 0x16 and its SHA-1, more: 0x96 and the SHA-1 of theirs. */
    static String etag(byte[] data) throws Exception {
        ByteArrayOutputStream sums = new ByteArrayOutputStream();
        int blocks = 0;
        for (int at = 0; at < data.length || blocks == 0; at += BLOCK, blocks++) {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(data, at, Math.min(BLOCK, data.length - at));
            sums.write(sha1.digest());
        }
        byte[] sum = blocks == 1 ? sums.toByteArray() : MessageDigest.getInstance("SHA-1").digest(sums.toByteArray());
        byte[] tag = new byte[sum.length + 1];
        tag[0] = (byte) (blocks == 1 ? 0x16 : 0x96);
        System.arraycopy(sum, 0, tag, 1, sum.length);
        return Base64.getUrlEncoder().encodeToString(tag);
    }
}
