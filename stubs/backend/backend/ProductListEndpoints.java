package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The product list of the older "more products" screen (product/moreSingle150): the store's products
 * on sale (status 1), a page at a time; the categories chosen in its menu narrow it, and when asked
 * for the navigation the menu is the products' categories (firstContentsName).
 */
public class ProductListEndpoints implements Module {

    @Override
    public void register(BackendServer server) {
        server.api("product/moreSingle150", req -> {
            List<JsonObject> onSale = new ArrayList<>();
            Set<String> categories = new LinkedHashSet<>();
            for (JsonElement e : req.store.collection("products")) {
                JsonObject p = e.getAsJsonObject();
                if (p.has("status") && p.get("status").getAsInt() == 1) {
                    onSale.add(p);
                    if (p.has("firstContentsName")) {
                        categories.add(p.get("firstContentsName").getAsString());
                    }
                }
            }
            Set<String> chosen = new LinkedHashSet<>();
            if (req.params.has("filterIdList") && req.params.get("filterIdList").isJsonArray()) {
                for (JsonElement id : req.params.getAsJsonArray("filterIdList")) {
                    if (categories.contains(id.getAsString())) {
                        chosen.add(id.getAsString());
                    }
                }
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : onSale) {
                if (chosen.isEmpty() || p.has("firstContentsName") && chosen.contains(p.get("firstContentsName").getAsString())) {
                    found.add(p);
                }
            }
            int size = Math.max(1, req.integer(10, "pageSize"));
            int page = Math.max(1, req.integer(1, "pageNo"));
            JsonArray singles = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                JsonObject p = found.get(i);
                JsonObject s = new JsonObject();
                s.add("productId", p.get("id"));
                s.add("name", p.get("name"));
                s.add("firstContentsName", p.get("firstContentsName"));
                s.add("priceCurrent", p.get("price"));
                s.add("priceMarket", p.get("priceMarket"));
                s.add("pictureUrlOriginal", p.get("pictures"));
                s.add("status", p.get("status"));
                singles.add(s);
            }
            JsonObject obj = new JsonObject();
            obj.add("singleList", singles);
            obj.addProperty("totalPages", (found.size() + size - 1) / size);
            if ("true".equals(req.str("isNavigation"))) {
                JsonArray menu = new JsonArray();
                for (String c : categories) {
                    JsonObject node = new JsonObject();
                    node.addProperty("menuId", c);
                    node.addProperty("name", c);
                    node.add("children", new JsonArray());
                    menu.add(node);
                }
                obj.add("classifyTreeList", menu);
            }
            return Envelope.ok(obj);
        });
    }
}
