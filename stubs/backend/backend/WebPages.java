package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Pages the app opens as web pages (Config.M_URL): plain HTML from the seed's "pages", found by the
 * longest path prefix (for example "caseDetail/" answers caseDetail/12).
 */
public class WebPages implements Module {

    @Override
    public void register(BackendServer server) {
        server.on("m", "*", req -> {
            JsonObject best = null;
            int bestLength = -1;
            for (java.util.Map.Entry<String, JsonElement> e : req.store.seed("pages").getAsJsonObject().entrySet()) {
                if (req.path.startsWith(e.getKey()) && e.getKey().length() > bestLength) {
                    best = e.getValue().getAsJsonObject();
                    bestLength = e.getKey().length();
                }
            }
            if (best == null) {
                throw new Envelope.Failure(404, "no such page: " + req.path);
            }
            String title = best.get("title").getAsString();
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>" + best.get("text").getAsString() + "</p><p>" + escape(req.path) + "</p></body></html>";
        });
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
