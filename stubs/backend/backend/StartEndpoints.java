package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The start path: start pages (ad/getStartPage) and their view/click log (log/addOperationLog), the
 * app version (media/app/version) and the combined version and hot-update query (queryVersionAndHotUpdateNew).
 */
public class StartEndpoints implements Module {

    @Override
    public void register(BackendServer server) {
        server.api("ad/getStartPage", req -> {
            long now = System.currentTimeMillis() / 1000L;
            JsonArray pages = new JsonArray();
            for (JsonElement e : req.store.collection("startPages")) {
                if (e.getAsJsonObject().get("endTime").getAsLong() >= now) {
                    pages.add(e);
                }
            }
            JsonObject obj = new JsonObject();
            obj.add("startPageList", pages);
            return Envelope.ok(obj);
        });
        // start page shown or clicked (DownloadStartPageImageUtil.addOperationLog)
        server.api("log/addOperationLog", req -> {
            JsonObject log = new JsonObject();
            log.addProperty("businessCode", req.required("businessCode", "businessCode"));
            log.addProperty("visitType", req.integer(0, "visitType"));
            log.addProperty("deviceToken", req.str("deviceToken"));
            log.addProperty("time", System.currentTimeMillis());
            req.store.add("operationLogs", log);
            return Envelope.ok();
        });
        server.api("media/app/version", req -> Envelope.ok(versionFor(req.store, versionCodeOf(req.store, req.str("appVersion")))));
        server.api("queryVersionAndHotUpdateNew", req -> {
            int appVersionCode = req.integer(0, "appVersionCode");
            JsonArray modules = new JsonArray();
            JsonElement requested = req.params.get("modules");
            if (requested != null && requested.isJsonArray()) {
                for (JsonElement e : requested.getAsJsonArray()) {
                    JsonObject m = e.getAsJsonObject();
                    JsonObject bundle = req.store.find("bundles", "moduleCode", m.get("moduleCode").getAsString());
                    if (bundle == null || bundle.get("minAppVersionCode").getAsInt() > appVersionCode) {
                        continue;
                    }
                    JsonObject reply = bundle.deepCopy();
                    reply.remove("minAppVersionCode");
                    int current = m.has("versionCode") ? m.get("versionCode").getAsInt() : 0;
                    reply.addProperty("updateFlag", bundle.get("latestVersionCode").getAsInt() > current ? 1 : 0);
                    reply.addProperty("bundleFileMd5", SdkEndpoints.md5(SdkEndpoints.bundleText(bundle, bundle.get("latestVersionCode").getAsInt())));
                    modules.add(reply);
                }
            }
            JsonObject hot = new JsonObject();
            hot.add("modules", modules);
            JsonObject obj = new JsonObject();
            obj.add("versionResponse", versionFor(req.store, appVersionCode));
            obj.add("hotUpdateResponse", hot);
            return Envelope.ok(obj);
        });
    }

    /** The latest release as seen from an installed version code: upgrade when newer, force when below the minimum. */
    static JsonObject versionFor(Store store, int installedCode) {
        JsonObject latest = store.seed("appVersion").getAsJsonObject();
        JsonObject v = new JsonObject();
        v.addProperty("version", latest.get("version").getAsString());
        v.addProperty("downloadUrl", latest.get("downloadUrl").getAsString());
        v.addProperty("updateTimeStr", latest.get("updateTimeStr").getAsString());
        v.add("summary", latest.get("summary"));
        v.addProperty("upgrade", latest.get("versionCode").getAsInt() > installedCode);
        v.addProperty("force", latest.get("minVersionCode").getAsInt() > installedCode);
        return v;
    }

    /** The version code of a released version name (the app sends its name); an unknown name counts as 0. */
    static int versionCodeOf(Store store, String versionName) {
        for (JsonElement e : store.seed("appVersion").getAsJsonObject().getAsJsonArray("releases")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("version").getAsString().equals(versionName)) {
                return r.get("versionCode").getAsInt();
            }
        }
        return 0;
    }
}
