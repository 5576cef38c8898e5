/*
 * Serves three log endpoints: the Logan level for an appId from "loganConfigs", a Base64 body
 * decoded and added to "loganUploads", and a multipart file kept in "imLogUploads" only when the
 * Base64 MD5 of its content equals its checkCode part, answered with its new id and URL.
 */
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The log collector: the Logan level an app id is configured with (store "loganConfigs"), the Logan day
 * files (a Base64 body, kept decoded in "loganUploads") and the IM log files posted to the file service
 * (multipart, checked against their checkCode, kept in "imLogUploads").
 */
public class LogEndpoints implements Module {

    @Override
    public void register(BackendServer server) {
        server.api("app-collector/logConfig/queryAppLoganConfig", req -> {
            JsonObject config = req.store.find("loganConfigs", "appId", req.required("appId", "appId"));
            if (config == null) {
                throw new Envelope.Failure(Envelope.FAILED, "未配置日志");
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("level", config.get("level").getAsString());
            return Envelope.ok(obj);
        });
        server.api("app-collector/logan/upload", req -> {
            JsonObject upload = new JsonObject();
            upload.addProperty("client", req.header("client"));
            upload.addProperty("content", new String(Base64.getDecoder().decode(req.body.trim()), StandardCharsets.UTF_8));
            req.store.add("loganUploads", upload);
            return Envelope.ok();
        });
        server.api("file/upload", req -> {
            String boundary = req.header("Content-Type").replaceFirst(".*boundary=", "");
            Matcher file = Pattern.compile("name=\"multipartFile\"; filename=\"([^\"]*)\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--" + Pattern.quote(boundary), Pattern.DOTALL).matcher(req.body);
            if (!file.find()) {
                throw new Envelope.Failure(Envelope.FAILED, "no file");
            }
            String content = file.group(2);
            String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8)));
            if (!md5.equals(part(req.body, "checkCode"))) {
                throw new Envelope.Failure(Envelope.FAILED, "checkCode 不符");
            }
            JsonObject kept = new JsonObject();
            kept.addProperty("fileName", file.group(1));
            kept.addProperty("module", part(req.body, "module"));
            kept.addProperty("content", content);
            kept = req.store.add("imLogUploads", kept);
            JsonObject data = new JsonObject();
            data.addProperty("code", Envelope.SUCCESS);
            data.addProperty("fileId", kept.get("id").getAsLong());
            data.addProperty("fileUrl", req.store.serverUrl() + "upload/files/" + kept.get("id").getAsLong() + "/" + file.group(1));
            JsonObject reply = new JsonObject();
            reply.addProperty("code", Envelope.SUCCESS);
            reply.add("data", data);
            return reply;
        });
    }

    /** The value of a plain multipart field. */
    private static String part(String body, String name) {
        Matcher m = Pattern.compile("name=\"" + name + "\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)").matcher(body);
        return m.find() ? m.group(1) : null;
    }
}
