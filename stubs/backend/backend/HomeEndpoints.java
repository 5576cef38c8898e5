package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The home page endpoints of HttpHomeApi: home data (homePage/main), the signed-in user's houses
 * (productprogram/queryUserHouseList) and the activities in effect now.
 */
public class HomeEndpoints implements Module {

    @Override
    public void register(BackendServer server) {
        server.api("homePage/main", req -> {
            JsonArray modules = new JsonArray();
            for (JsonElement e : req.store.collection("home")) {
                JsonObject module = e.getAsJsonObject().deepCopy();
                module.add("suits", resolve(req.store, "suits", module.getAsJsonArray("suitIds")));
                module.add("products", resolve(req.store, "products", module.getAsJsonArray("productIds")));
                modules.add(module);
            }
            JsonObject obj = new JsonObject();
            obj.add("modules", modules);
            return Envelope.ok(obj);
        });
        server.api("productprogram/queryUserHouseList", req -> {
            String mobile = req.user().get("mobile").getAsString();
            JsonArray houses = new JsonArray();
            for (JsonElement e : req.store.collection("houses")) {
                if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) {
                    houses.add(e);
                }
            }
            JsonObject obj = new JsonObject();
            obj.add("houseList", houses);
            return Envelope.ok(obj);
        });
        server.api("promotion/queryEffectiveActivityByAccessTokenAndLocation", req -> {
            long now = System.currentTimeMillis() / 1000L;
            JsonArray activities = new JsonArray();
            for (JsonElement e : req.store.collection("activities")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("startTime").getAsLong() <= now && now <= a.get("endTime").getAsLong()) {
                    activities.add(a);
                }
            }
            JsonObject obj = new JsonObject();
            obj.add("activities", activities);
            return Envelope.ok(obj);
        });
    }

    private static JsonArray resolve(Store store, String collection, JsonArray ids) {
        JsonArray items = new JsonArray();
        if (ids != null) {
            for (JsonElement id : ids) {
                JsonObject item = store.find(collection, "id", id.getAsString());
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }
}
