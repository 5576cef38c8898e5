package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.bitbucket.cowwoc.diffmatchpatch.DiffMatchPatch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The sdk layer's endpoints: hot update of the React Native bundles (check, log upload, and the
 * bundle files: a full zip per version and an increment zip holding the JS patch between two
 * versions), the analytics collector (events and crashes) and the file upload.
 * A module's bundle text is built from the "bundles" entry the store holds (module code and
 * version), so the files, their MD5 and the JS patches are computed, not kept.
 */
public class SdkEndpoints implements Module {

    private static final Pattern FULL = Pattern.compile("bundle/(.+)-(\\d+)\\.zip");
    private static final Pattern INCREMENT = Pattern.compile("bundle/(.+)-(\\d+)-(\\d+)\\.patch");

    @Override
    public void register(BackendServer server) {
        server.api("hotUpdate/queryHotUpdateNew", req -> {
            JsonArray modules = new JsonArray();
            JsonElement requested = req.params.get("modules");
            if (requested != null && requested.isJsonArray()) {
                for (JsonElement e : requested.getAsJsonArray()) {
                    JsonObject m = e.getAsJsonObject();
                    String code = m.get("moduleCode").getAsString();
                    JsonObject bundle = req.store.find("bundles", "moduleCode", code);
                    if (bundle == null) {
                        continue;
                    }
                    int latest = bundle.get("latestVersionCode").getAsInt();
                    int current = m.has("versionCode") ? m.get("versionCode").getAsInt() : 0;
                    JsonObject reply = new JsonObject();
                    reply.addProperty("moduleCode", code);
                    reply.addProperty("latestVersionCode", latest);
                    reply.addProperty("remindMode", bundle.get("remindMode").getAsInt());
                    reply.addProperty("fullUrl", bundle.get("fullUrl").getAsString());
                    reply.addProperty("bundleFileMd5", md5(bundleText(bundle, latest)));
                    // 0 up to date, 1 full package, 2 increment from the installed version
                    int updateFlag = 0;
                    if (latest > current) {
                        updateFlag = current > 0 ? 2 : 1;
                        if (current > 0) {
                            reply.addProperty("incrementUrl", req.store.serverUrl() + "upload/bundle/" + code + "-" + current + "-" + latest + ".patch");
                        }
                    }
                    reply.addProperty("updateFlag", updateFlag);
                    modules.add(reply);
                }
            }
            JsonObject obj = new JsonObject();
            obj.add("modules", modules);
            return Envelope.ok(obj);
        });
        server.api("hotUpdate/uploadLog", req -> {
            req.store.add("patchLogs", req.params.deepCopy());
            return Envelope.ok();
        });
        server.on("upload", "bundle/*", req -> {
            Matcher inc = INCREMENT.matcher(req.path);
            if (inc.matches()) {
                JsonObject bundle = bundle(req, inc.group(1));
                String from = bundleText(bundle, Integer.parseInt(inc.group(2)));
                String to = bundleText(bundle, Integer.parseInt(inc.group(3)));
                DiffMatchPatch dmp = new DiffMatchPatch();
                // the increment's images sit in one folder whose content is merged into the bundle folder
                return zip(fileName(bundle), dmp.patchToText(dmp.patchMake(from, to)), Integer.parseInt(inc.group(3)), "assets/");
            }
            Matcher full = FULL.matcher(req.path);
            if (full.matches()) {
                JsonObject bundle = bundle(req, full.group(1));
                int version = Integer.parseInt(full.group(2));
                return zip(fileName(bundle), bundleText(bundle, version), version, "");
            }
            throw new Envelope.Failure(Envelope.FAILED, "no such bundle file: " + req.path);
        });
        server.api("app-collector/collector/upload", req -> collect(req, "collectorUploads", "appId"));
        server.api("app-collector/crash/upload", req -> collect(req, "crashUploads", "crashInfos"));
        server.on("upload", "unifyfile/file/upload", req -> {
            Matcher name = Pattern.compile("name=\"multipartFile\"; filename=\"([^\"]+)\"").matcher(req.body);
            if (!name.find()) {
                throw new Envelope.Failure(Envelope.FAILED, "no file");
            }
            // the part's bytes as sent (read through ISO-8859-1, which keeps every byte), kept for upload/files/
            String boundary = req.header("Content-Type").replaceFirst(".*boundary=", "");
            Matcher part = Pattern.compile("name=\"multipartFile\"; filename=\"[^\"]+\"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--"
                    + Pattern.quote(boundary), Pattern.DOTALL).matcher(new String(req.raw, StandardCharsets.ISO_8859_1));
            JsonObject file = new JsonObject();
            file.addProperty("fileName", name.group(1));
            file.addProperty("content", part.find() ? java.util.Base64.getEncoder().encodeToString(part.group(1).getBytes(StandardCharsets.ISO_8859_1)) : "");
            file = req.store.add("uploads", file);
            file.addProperty("fileUrl", req.store.serverUrl() + "upload/files/" + file.get("id").getAsLong() + "/" + name.group(1));
            JsonObject reply = new JsonObject();
            reply.addProperty("code", Envelope.SUCCESS);
            JsonObject data = new JsonObject();
            data.addProperty("fileUrl", file.get("fileUrl").getAsString());
            reply.add("data", data);
            return reply;
        });
    }

    /** Keeps an analytics upload; one without the field the collector files it by (the app id, the crash list) is refused. */
    private static Envelope collect(Req req, String collection, String key) {
        req.required(key, key);
        req.store.add(collection, req.params.deepCopy());
        return Envelope.ok();
    }

    private static JsonObject bundle(Req req, String code) {
        JsonObject bundle = req.store.find("bundles", "moduleCode", code);
        if (bundle == null) {
            throw new Envelope.Failure(Envelope.FAILED, "no such module: " + code);
        }
        return bundle;
    }

    /** The bundle's file name inside the zip: the module name (else code) in lower case, as the app names it. */
    static String fileName(JsonObject bundle) {
        String name = bundle.has("moduleName") ? bundle.get("moduleName").getAsString() : bundle.get("moduleCode").getAsString();
        return name.toLowerCase() + ".index.android.bundle";
    }

    /** The JS bundle of a module at a version: one registration line per version up to it (ASCII, no trailing newline). */
    public static String bundleText(JsonObject bundle, int version) {
        String code = bundle.get("moduleCode").getAsString();
        StringBuilder sb = new StringBuilder("// bundle " + code + " version " + version);
        sb.append("\nvar __module = {code: \"").append(code).append("\", version: ").append(version).append("};");
        for (int v = 1; v <= version; v++) {
            sb.append("\n__r(\"").append(code).append("/v").append(v).append("\");");
        }
        return sb.toString();
    }

    /** A zip with the bundle (or the JS patch) at its root and the images of the version in {folder}drawable-mdpi/. */
    private static byte[] zip(String name, String text, int version, String folder) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(folder + "drawable-mdpi/"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(folder + "drawable-mdpi/image_v" + version + ".txt"));
            zip.write(("image of version " + version).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    public static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
