/*
 * Copies each array in the seed's "content" object into the store collection of the same name,
 * then registers its handlers in five groups. Handlers read collections through items(), which
 * copies the store's objects into a new list while holding the store's lock; the objects
 * themselves stay shared, so a change such as a read count, a stock level or a scan count lands in
 * the store. Inspiration, article and DNA comments share the "contentComments" collection, keyed
 * by targetType and targetId. Lists are cut by page(), which raises pageNo below 1 to 1 and turns
 * a pageSize that isn't positive into 10. Art and trip orders both go through order(), which
 * spends the user's coins through PersonalEndpoints before it records the order.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The content endpoints: cases, strategies and picture albums (inspiration/), their favourites
 * (read back; ShopEndpoints' product/favorites sets them) and comments, article comments, read counts and share models, the art shop
 * (art/, artComment/), culture trips (culture/, cultureOrder/), DNA cases (homeCard/, dna/,
 * designDemand/) and the Lechange cameras (lechange/). The seed's "content" object holds their
 * collections; everything is computed from the store, and comments, favourites, likes, collects,
 * orders and read counts change it. Lists are paged by pageNo (from 1) and pageSize.
 */
public class ContentEndpoints implements Module {
    /** AddFavourRequest.type / comment targetType: 4 攻略 5 案例 6 图片 */
    static final int STRATEGY = 4;
    static final int CASE = 5;
    /** 订单类型: 5 艺术品 6 文化之旅 (PayActivity's art types) */
    static final int ART_ORDER = 5;
    static final int TRAVEL_ORDER = 6;
    /** artworkOrder290: the artwork is sold out */
    static final long SOLD_OUT = 16L;
    /** The longest comment the backend keeps. */
    static final int MAX_COMMENT = 200;

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        for (Map.Entry<String, JsonElement> e : store.seed("content").getAsJsonObject().entrySet()) {
            if (e.getValue().isJsonArray()) {
                store.collection(e.getKey()).addAll(e.getValue().getAsJsonArray());
            }
        }
        inspiration(server);
        art(server);
        culture(server);
        dna(server);
        web(server);
    }

    // ---- cases, strategies, pictures ----

    private void inspiration(BackendServer server) {
        server.api("inspiration/home", req -> {
            JsonObject obj = new JsonObject();
            obj.add("pictureButtonList", req.store.seed("content").getAsJsonObject().get("pictureButtons"));
            obj.add("strategyButtonList", req.store.seed("content").getAsJsonObject().get("strategyButtons"));
            obj.add("moreCaseResponse", caseList(req, 1, 4));
            return Envelope.ok(obj);
        });
        server.api("inspiration/moreCase", req -> Envelope.ok(caseList(req, req.integer(1, "pageNo"), req.integer(10, "pageSize"))));
        server.api("inspiration/moreStrategy", req -> {
            String node = req.str("nodeId");
            List<JsonObject> all = new ArrayList<>();
            JsonArray home = new JsonArray();
            for (JsonObject s : items(req.store, "strategies")) {
                if (node == null || node.equals(s.get("nodeId").getAsString())) {
                    JsonObject out = new JsonObject();
                    out.add("strategyId", s.get("id"));
                    out.add("strategyName", s.get("name"));
                    out.add("imageList", s.get("imageList"));
                    all.add(out);
                    if (s.has("recommend") && s.get("recommend").getAsBoolean()) {
                        home.add(out);
                    }
                }
            }
            JsonObject obj = page(req, all, "strategyList", "totalPages");
            obj.add("strategyHomeList", home);
            return Envelope.ok(obj);
        });
        server.api("inspiration/caseDetail", req -> detail(req, CASE, "cases"));
        server.api("inspiration/strategyDetail", req -> detail(req, STRATEGY, "strategies"));
        server.api("inspiration/comment", req -> {
            JsonObject user = req.user();
            addComment(req, user, req.integer(0, "targetType"), req.required("评论对象", "targetId"), req.str("content"));
            return Envelope.ok();
        });
        server.api("inspiration/moreComment", req -> Envelope.ok(page(req, userComments(req.store, req.integer(0, "type"), req.str("productId")), "userCommentList", "totalPages")));
        server.api("inspiration/pictureAlbumList", req -> {
            String node = req.str("nodeId");
            JsonObject user = optionalUser(req);
            List<JsonObject> albums = new ArrayList<>();
            for (JsonObject a : items(req.store, "pictureAlbums")) {
                if ((node == null || node.equals(a.get("nodeId").getAsString())) && filtered(req, a, "pictureFilters")) {
                    JsonObject out = new JsonObject();
                    out.addProperty("albumId", a.get("id").getAsString());
                    out.add("albumName", a.get("name"));
                    JsonArray pictures = a.getAsJsonArray("pictures");
                    out.addProperty("imageSetFlag", pictures.size() > 1 ? 1 : 0);
                    out.add("url", pictures.get(0).getAsJsonObject().get("imageUrl"));
                    JsonArray infos = new JsonArray();
                    for (int i = 0; i < pictures.size(); i++) {
                        JsonObject p = pictures.get(i).getAsJsonObject();
                        JsonObject info = new JsonObject();
                        info.add("pictureId", p.get("pictureId"));
                        info.add("imageUrl", p.get("imageUrl"));
                        info.addProperty("index", i + 1);
                        info.addProperty("albumSize", pictures.size());
                        info.addProperty("collection", user != null && favourite(req.store, user, "6", p.get("pictureId").getAsString()) != null ? 1 : 0);
                        infos.add(info);
                    }
                    out.add("pictureInfoList", infos);
                    albums.add(out);
                }
            }
            JsonObject obj = page(req, albums, "pictureList", "totalPages");
            obj.addProperty("totalRecords", String.valueOf(albums.size()));
            obj.add("classifyTreeList", req.store.seed("content").getAsJsonObject().get("pictureFilters"));
            return Envelope.ok(obj);
        });
        // 文章评论 (ArticleDiscussActivity)
        server.api("inspiration/commentList270", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : comments(req.store, "article", req.required("文章", "articleId"))) {
                JsonObject out = new JsonObject();
                out.add("displayUserName", c.get("nickName"));
                out.add("displayTime", c.get("time"));
                out.add("comment", c.get("content"));
                list.add(out);
            }
            JsonObject obj = page(req, list, "commentList", null);
            obj.addProperty("commentTotal", list.size());
            return Envelope.ok(obj);
        });
        server.api("inspiration/comment270", req -> {
            JsonObject user = req.user();
            addComment(req, user, "article", req.required("文章", "articleId"), req.str("comment"));
            return Envelope.ok();
        });
    }

    private static JsonObject caseList(Req req, int pageNo, int pageSize) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : items(req.store, "cases")) {
            if (filtered(req, c, "caseFilters")) {
                JsonObject out = new JsonObject();
                out.add("caseId", c.get("id"));
                for (String f : new String[]{"imageList", "caseName", "styleName", "size", "designerId", "designerName", "designerUrl"}) {
                    out.add(f, c.get(f));
                }
                out.addProperty("readCount", String.valueOf(c.get("readCount").getAsInt()));
                list.add(out);
            }
        }
        JsonObject obj = page(list, pageNo, pageSize, "caseList", "totalPages");
        if (req.params.has("isNavigation") && req.params.get("isNavigation").getAsBoolean()) {
            obj.add("classifyTreeList", req.store.seed("content").getAsJsonObject().get("caseFilters"));
        }
        return obj;
    }

    /** Whether the item has every chosen filter id; a group's own id (its "全部") chooses nothing. */
    private static boolean filtered(Req req, JsonObject item, String tree) {
        JsonElement ids = req.params.get("filterIdList");
        if (ids == null || !ids.isJsonArray()) {
            return true;
        }
        List<String> groups = new ArrayList<>();
        for (JsonElement g : req.store.seed("content").getAsJsonObject().getAsJsonArray(tree)) {
            groups.add(g.getAsJsonObject().get("menuId").getAsString());
        }
        for (JsonElement id : ids.getAsJsonArray()) {
            if (!item.getAsJsonArray("filterIds").contains(id) && !groups.contains(id.getAsString())) {
                return false;
            }
        }
        return true;
    }

    private static Envelope detail(Req req, int type, String collection) {
        String id = req.required("编号", "inspirationId");
        JsonObject item = req.store.find(collection, "id", id);
        if (item == null) {
            throw new Envelope.Failure(Envelope.FAILED, "内容不存在");
        }
        item.addProperty("readCount", item.has("readCount") ? item.get("readCount").getAsInt() + 1 : 1);
        JsonObject user = optionalUser(req);
        List<JsonObject> comments = userComments(req.store, type, id);
        JsonObject obj = new JsonObject();
        obj.addProperty("commentCount", String.valueOf(comments.size()));
        JsonArray latest = new JsonArray();
        for (int i = 0; i < comments.size() && i < 3; i++) {
            latest.add(comments.get(i));
        }
        obj.add("userCommentList", latest);
        obj.addProperty("collection", user != null && favourite(req.store, user, String.valueOf(type), id) != null ? 1 : 0);
        return Envelope.ok(obj);
    }

    private static List<JsonObject> userComments(Store store, Object type, String targetId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments(store, type, targetId)) {
            JsonObject out = new JsonObject();
            out.add("userName", c.get("nickName"));
            out.add("customerNickName", c.get("nickName"));
            out.add("content", c.get("content"));
            out.add("createTime", c.get("time"));
            out.addProperty("type", String.valueOf(type));
            out.addProperty("starCount", c.has("star") ? c.get("star").getAsInt() : 5);
            out.add("imageList", c.has("images") ? c.get("images") : new JsonArray());
            list.add(out);
        }
        return list;
    }

    // ---- comments (collection "contentComments": targetType, targetId, mobile, nickName, avatar, content, time), newest first ----

    static List<JsonObject> comments(Store store, Object type, String targetId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : items(store, "contentComments")) {
            if (c.get("targetType").getAsString().equals(String.valueOf(type)) && c.get("targetId").getAsString().equals(targetId)) {
                list.add(0, c);
            }
        }
        return list;
    }

    static JsonObject addComment(Req req, JsonObject user, Object type, String targetId, String content) {
        if (content == null || content.trim().isEmpty()) {
            throw new Envelope.Failure(Envelope.FAILED, "评论内容不能为空");
        }
        if (content.length() > MAX_COMMENT) {
            throw new Envelope.Failure(Envelope.FAILED, "评论不能超过" + MAX_COMMENT + "字");
        }
        JsonObject c = new JsonObject();
        c.addProperty("targetType", String.valueOf(type));
        c.addProperty("targetId", targetId);
        c.add("mobile", user.get("mobile"));
        c.add("nickName", user.get("nickName"));
        c.add("avatar", user.get("avatar"));
        c.addProperty("content", content.trim());
        c.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        return req.store.add("contentComments", c);
    }

    static JsonObject favourite(Store store, JsonObject user, String type, String id) {
        for (JsonObject f : items(store, "favourites")) {
            if (f.get("mobile").equals(user.get("mobile")) && f.get("type").getAsString().equals(type) && f.get("targetId").getAsString().equals(id)) {
                return f;
            }
        }
        return null;
    }

    // ---- art shop ----

    private void art(BackendServer server) {
        server.api("art/list", req -> {
            int type = req.integer(0, "typeId");
            int space = req.integer(0, "spaceId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : items(req.store, "artworks")) {
                if ((type == 0 || a.get("typeId").getAsInt() == type) && (space == 0 || a.getAsJsonArray("spaceIds").contains(req.params.get("spaceId")))) {
                    list.add(artwork(req.store, a));
                }
            }
            JsonObject obj = page(req, list, "artworkList", "totalPage");
            if (req.params.has("isFirst") && req.params.get("isFirst").getAsBoolean()) {
                obj.add("artNameList", req.store.seed("content").getAsJsonObject().get("artSpaces"));
            }
            return Envelope.ok(obj);
        });
        server.api("art/getArtworkListWithFilter", req -> {
            int category = req.integer(0, "categoryType");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : items(req.store, "artworks")) {
                if ((category == 0 || a.get("typeId").getAsInt() == category)
                        && in(req, "typeIds", a.get("typeId")) && in(req, "roomIds", a.getAsJsonArray("spaceIds"))
                        && in(req, "priceIds", priceRange(req.store, a.get("price").getAsDouble()))
                        && (req.integer(0, "freeEx") == 0 || a.has("freeEx"))
                        && (req.integer(0, "recommend") == 0 || a.has("recommend") && a.get("recommend").getAsBoolean())) {
                    found.add(a);
                }
            }
            int sort = req.integer(0, "priceSort");
            if (sort != 0) {
                found.sort((x, y) -> (sort == 1 ? 1 : -1) * Double.compare(x.get("price").getAsDouble(), y.get("price").getAsDouble()));
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : found) {
                list.add(artwork(req.store, a));
            }
            return Envelope.ok(page(req, list, "artworkList", "totalPage"));
        });
        server.api("art/filterInfo", req -> {
            JsonObject seed = req.store.seed("content").getAsJsonObject();
            JsonObject obj = new JsonObject();
            obj.add("mTypeInfo", filterGroup("typeName", "类型", "typeList", seed.getAsJsonArray("artSpaces"), "type", "name"));
            obj.add("mPriceInfo", filterGroup("priceName", "价格", "mPriceList", seed.getAsJsonArray("artPriceRanges"), "filterId", "filterName"));
            JsonArray rooms = new JsonArray();
            for (JsonElement s : seed.getAsJsonArray("artSpaces")) {
                for (JsonElement item : s.getAsJsonObject().getAsJsonArray("spaceItems")) {
                    if (item.getAsJsonObject().get("spaceType").getAsInt() != 0 && !rooms.contains(item)) {
                        rooms.add(item);
                    }
                }
            }
            obj.add("mRoomInfo", filterGroup("roomName", "空间", "roomList", rooms, "spaceType", "spaceName"));
            return Envelope.ok(obj);
        });
        server.api("art/listWithParam", req -> {
            String word = req.str("searchParam");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : items(req.store, "artworks")) {
                JsonObject out = artwork(req.store, a);
                if (word == null || (out.get("name").getAsString() + out.get("artistName").getAsString() + out.get("style").getAsString()).contains(word)) {
                    list.add(out);
                }
            }
            if (word != null && !list.isEmpty()) {
                JsonObject count = req.store.find("artSearches", "word", word);
                if (count == null) {
                    count = new JsonObject();
                    count.addProperty("word", word);
                    count.addProperty("times", 0);
                    req.store.add("artSearches", count);
                }
                count.addProperty("times", count.get("times").getAsInt() + 1);
            }
            return Envelope.ok(page(req, list, "artworkList", "totalPage"));
        });
        // 热门搜索: the words searched most that found artworks
        server.api("art/getArtKeywordList", req -> {
            List<JsonObject> searches = items(req.store, "artSearches");
            searches.sort((x, y) -> y.get("times").getAsInt() - x.get("times").getAsInt());
            JsonArray words = new JsonArray();
            for (int i = 0; i < searches.size() && i < 10; i++) {
                words.add(searches.get(i).get("word"));
            }
            JsonObject obj = new JsonObject();
            obj.add("words", words);
            return Envelope.ok(obj);
        });
        server.api("art/detail", req -> {
            JsonObject a = artworkRecord(req, req.str("artworkId"));
            a.addProperty("scan", a.has("scan") ? a.get("scan").getAsInt() + 1 : 1);
            JsonObject seed = req.store.seed("content").getAsJsonObject();
            JsonObject obj = new JsonObject();
            obj.add("artwork", artwork(req.store, a));
            obj.add("artworkImages", a.get("images"));
            obj.add("backgroundImages", seed.get("artBackgrounds"));
            obj.addProperty("displayScene", true);
            obj.add("sceneImage", seed.getAsJsonArray("artBackgrounds").get(0));
            obj.addProperty("sceneImagewidth", "1080");
            obj.addProperty("sceneImageheight", "720");
            obj.addProperty("artistItemName", "艺术家");
            obj.addProperty("descName", "作品介绍");
            obj.add("imageText", a.get("description"));
            obj.addProperty("noneImageText", "暂无细节图"); // shown when the work has fewer than two pictures
            obj.addProperty("payDes", req.store.serverUrl() + "m/art/" + a.get("id").getAsString() + "/payDes"); // 购买须知's page
            return Envelope.ok(obj);
        });
        server.api("artComment/listArtComment", req -> {
            String id = req.required("作品", "productId");
            List<JsonObject> list = new ArrayList<>();
            int stars = 0;
            for (JsonObject c : items(req.store, "artComments")) {
                if (c.get("productId").getAsString().equals(id)) {
                    JsonObject out = c.deepCopy();
                    out.remove("productId");
                    list.add(out);
                    stars += c.get("userStar").getAsInt();
                }
            }
            JsonObject obj = page(req, list, "commentList", "totalPages");
            obj.addProperty("totalRecords", list.size());
            obj.addProperty("userScore", list.isEmpty() ? "5.0" : String.format("%.1f", stars / (double) list.size()));
            return Envelope.ok(obj);
        });
        server.api("art/artworkOrder290", req -> {
            JsonObject a = artworkRecord(req, req.str("artworkId"));
            JsonObject user = req.user();
            if (a.get("stock").getAsInt() <= 0) {
                throw new Envelope.Failure(SOLD_OUT, "该艺术品已售罄");
            }
            JsonObject obj = new JsonObject();
            obj.add("stock", a.get("stock"));
            obj.addProperty("ajbAccount", coins(req.store, user));
            obj.addProperty("exRate", exRate(req.store));
            obj.addProperty("ajbMoney", coins(req.store, user) / (double) exRate(req.store));
            return Envelope.ok(obj);
        });
        server.api("art/artistHome", req -> {
            String id = req.required("艺术家", "artistId");
            JsonObject artist = req.store.find("artists", "id", id);
            if (artist == null) {
                throw new Envelope.Failure(Envelope.FAILED, "艺术家不存在");
            }
            JsonObject obj = artist.deepCopy();
            JsonArray works = new JsonArray();
            for (JsonObject a : items(req.store, "artworks")) {
                if (a.get("artistId").getAsString().equals(id)) {
                    works.add(artwork(req.store, a));
                }
            }
            obj.add("artworkList", works);
            obj.addProperty("artworkCount", String.valueOf(works.size()));
            return Envelope.ok(obj);
        });
        server.api("art/createArtworkOrder290", req -> {
            JsonObject user = req.user();
            double total = 0;
            String title = null;
            List<JsonObject[]> lines = new ArrayList<>();
            for (JsonElement e : req.params.getAsJsonArray("productList")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject a = ShopEndpoints.product(req.store, line.has("skuId") ? line.get("skuId").getAsString() : null); // the cart's sku: a product or an artwork
                int count = line.has("productCount") ? line.get("productCount").getAsInt() : 1;
                if (!ShopEndpoints.onSale(a) || a.get("stock").getAsInt() < count) {
                    throw new Envelope.Failure(Envelope.FAILED, a.get("name").getAsString() + "库存不足");
                }
                total += a.get("price").getAsDouble() * count;
                title = title == null ? a.get("name").getAsString() : title;
                lines.add(new JsonObject[]{a, line});
            }
            if (lines.isEmpty()) {
                throw new Envelope.Failure(Envelope.FAILED, "请选择作品");
            }
            for (JsonObject[] l : lines) {
                int count = l[1].has("productCount") ? l[1].get("productCount").getAsInt() : 1;
                l[0].addProperty("stock", l[0].get("stock").getAsInt() - count);
            }
            return Envelope.ok(order(req, user, ART_ORDER, title, total));
        });
    }

    private static JsonObject artworkRecord(Req req, String id) {
        JsonObject a = id == null ? null : req.store.find("artworks", "id", id);
        if (a == null) {
            throw new Envelope.Failure(Envelope.FAILED, "作品不存在");
        }
        return a;
    }

    /** An artwork as ArtWork reads it. */
    private static JsonObject artwork(Store store, JsonObject a) {
        JsonObject artist = store.find("artists", "id", a.get("artistId").getAsString());
        JsonObject out = new JsonObject();
        out.addProperty("artWorkId", a.get("id").getAsString());
        out.add("name", a.get("name"));
        out.add("headImg", a.get("image"));
        JsonObject head = new JsonObject();
        head.add("bigImage", a.get("image"));
        head.add("smallImage", a.get("image"));
        out.add("headImgObj", head);
        out.add("price", a.get("price"));
        out.addProperty("ajbPrice", String.valueOf(Math.round(a.get("price").getAsDouble() * exRate(store))));
        JsonArray spaceItems = new JsonArray(); // the art spaces' rooms it suits
        for (JsonElement id : a.getAsJsonArray("spaceIds")) {
            for (JsonElement type : store.seed("content").getAsJsonObject().getAsJsonArray("artSpaces")) {
                for (JsonElement item : type.getAsJsonObject().getAsJsonArray("spaceItems")) {
                    if (item.getAsJsonObject().get("spaceType").equals(id) && !spaceItems.contains(item)) {
                        spaceItems.add(item);
                    }
                }
            }
        }
        out.add("spaceItems", spaceItems);
        for (String f : new String[]{"category", "size", "creationTime", "style", "description", "content", "stock"}) {
            out.add(f, a.get(f));
        }
        out.addProperty("scan", a.has("scan") ? a.get("scan").getAsString() : "0");
        out.addProperty("artistId", a.get("artistId").getAsString());
        out.add("artistName", artist.get("name"));
        out.add("avast", artist.get("avast"));
        out.addProperty("artistType", 1);
        int count = 0;
        for (JsonObject other : items(store, "artworks")) {
            count += other.get("artistId").equals(a.get("artistId")) ? 1 : 0;
        }
        out.addProperty("artistArtworkCount", String.valueOf(count));
        return out;
    }

    private static JsonElement priceRange(Store store, double price) {
        for (JsonElement e : store.seed("content").getAsJsonObject().getAsJsonArray("artPriceRanges")) {
            JsonObject r = e.getAsJsonObject();
            if (price >= r.get("min").getAsDouble() && price < r.get("max").getAsDouble()) {
                return r.get("filterId");
            }
        }
        return null;
    }

    /** Whether the request's id set (absent or empty: anything) holds the value, or one of the values. */
    private static boolean in(Req req, String name, JsonElement value) {
        JsonElement set = req.params.get(name);
        if (set == null || !set.isJsonArray() || set.getAsJsonArray().size() == 0) {
            return true;
        }
        if (value != null && value.isJsonArray()) {
            for (JsonElement v : value.getAsJsonArray()) {
                if (set.getAsJsonArray().contains(v)) {
                    return true;
                }
            }
            return false;
        }
        return value != null && set.getAsJsonArray().contains(value);
    }

    private static JsonObject filterGroup(String nameKey, String name, String listKey, JsonArray from, String idKey, String labelKey) {
        JsonArray list = new JsonArray();
        for (JsonElement e : from) {
            JsonObject bean = new JsonObject();
            bean.add("filterId", e.getAsJsonObject().get(idKey));
            bean.add("filterName", e.getAsJsonObject().get(labelKey));
            bean.addProperty("select", false);
            list.add(bean);
        }
        JsonObject group = new JsonObject();
        group.addProperty(nameKey, name);
        group.add(listKey, list);
        return group;
    }

    /** 艾家币: the user's balance (PersonalEndpoints.coins), worth 1 yuan per exRate. */
    private static int coins(Store store, JsonObject user) {
        return PersonalEndpoints.coins(store, user);
    }

    private static int exRate(Store store) {
        return PersonalEndpoints.exRate(store);
    }

    /**
     * A new order of the user in the store's "orders" (the pay endpoints pay it): coins asked for
     * (ajbAmount, or the whole price with allPay) are taken from the balance up to the price, as a record of the order, and count as paid (couponPay).
     */
    private static JsonObject order(Req req, JsonObject user, int type, String title, double total) {
        int rate = exRate(req.store);
        boolean all = req.params.has("allPay") && req.params.get("allPay").getAsBoolean(); // the coins pay it all
        int use = Math.min(all ? (int) Math.ceil(total * rate) : Math.max(req.integer(0, "ajbAmount"), 0), coins(req.store, user));
        use = (int) Math.min(use, Math.ceil(total * rate));
        PersonalEndpoints.spendCoins(req.store, user, use, "订单抵扣 " + title);
        JsonObject order = new JsonObject();
        order.addProperty("orderNum", (type == ART_ORDER ? "A" : "C") + System.currentTimeMillis() % 100000000000L);
        order.add("mobile", user.get("mobile"));
        order.addProperty("orderType", type);
        order.addProperty("title", title);
        order.addProperty("orderPrice", total);
        order.addProperty("couponPay", Math.min(total, use / (double) rate));
        req.store.add("orders", order);
        JsonObject obj = new JsonObject();
        obj.add("orderId", order.get("orderNum"));
        return obj;
    }

    // ---- culture trips ----

    private void culture(BackendServer server) {
        server.api("culture/detail", req -> Envelope.ok(trip(req)));
        server.api("culture/confirmOrder", req -> {
            JsonObject trip = trip(req);
            JsonObject user = req.user();
            JsonObject obj = new JsonObject();
            for (String f : new String[]{"itemId", "itemName", "itemHeadImg", "itemSellPrice", "stock"}) {
                obj.add(f, trip.get(f));
            }
            obj.add("itemOriginPrice", trip.get("itemSellPrice"));
            obj.addProperty("ajbAccount", coins(req.store, user));
            obj.addProperty("exRate", exRate(req.store));
            obj.addProperty("ajbMoney", coins(req.store, user) / (double) exRate(req.store));
            return Envelope.ok(obj);
        });
        server.api("culture/createOrder", req -> {
            JsonObject user = req.user();
            JsonObject line = req.params.getAsJsonArray("productList").get(0).getAsJsonObject();
            JsonObject trip = req.store.find("cultureTrips", "itemId", line.get("productId").getAsString());
            int count = Math.max(1, line.get("productCount").getAsInt());
            if (trip == null || trip.get("stock").getAsInt() < count) {
                throw new Envelope.Failure(Envelope.FAILED, "库存不足");
            }
            trip.addProperty("stock", trip.get("stock").getAsInt() - count);
            JsonObject obj = order(req, user, TRAVEL_ORDER, trip.get("itemName").getAsString(), trip.get("itemSellPrice").getAsDouble() * count);
            req.store.find("orders", "orderNum", obj.get("orderId").getAsString()).addProperty("count", count);
            return Envelope.ok(obj);
        });
        // 兑换码: one per person of a paid trip order, made once
        server.api("cultureOrder/getGenerateCode", req -> {
            JsonObject user = req.user();
            JsonObject order = req.store.find("orders", "orderNum", req.required("订单号", "orderId"));
            if (order == null || !order.get("mobile").equals(user.get("mobile")) || order.get("orderType").getAsInt() != TRAVEL_ORDER) {
                throw new Envelope.Failure(Envelope.FAILED, "订单不存在");
            }
            if (order.get("couponPay").getAsDouble() < order.get("orderPrice").getAsDouble()) {
                throw new Envelope.Failure(Envelope.FAILED, "订单未支付");
            }
            if (!order.has("codes")) {
                JsonArray codes = new JsonArray();
                for (int i = 0; i < order.get("count").getAsInt(); i++) {
                    JsonObject code = new JsonObject();
                    code.addProperty("code", String.format("%08d", Math.abs((order.get("orderNum").getAsString() + i).hashCode()) % 100000000));
                    codes.add(code);
                }
                order.add("codes", codes);
            }
            JsonObject obj = new JsonObject();
            obj.add("consumeList", order.get("codes"));
            return Envelope.ok(obj);
        });
    }

    private static JsonObject trip(Req req) {
        JsonObject trip = req.store.find("cultureTrips", "itemId", req.required("商品", "itemId"));
        if (trip == null) {
            throw new Envelope.Failure(Envelope.FAILED, "商品不存在");
        }
        return trip;
    }

    // ---- DNA cases ----

    private void dna(BackendServer server) {
        server.api("homeCard/getDnaDetailById", req -> {
            JsonObject dna = dnaRecord(req);
            JsonObject user = optionalUser(req);
            JsonObject obj = dna.deepCopy();
            obj.addProperty("dnaId", dna.get("id").getAsString());
            obj.add("headImgUrl", dna.get("image"));
            List<JsonObject> comments = dnaComments(req.store, dna);
            JsonObject comment = new JsonObject();
            JsonArray latest = new JsonArray();
            for (int i = 0; i < comments.size() && i < 5; i++) {
                latest.add(comments.get(i));
            }
            comment.add("commentList", latest);
            comment.addProperty("commentNum", comments.size());
            obj.add("comment", comment);
            obj.addProperty("favoriteNum", marks(req.store, "dnaLikes", dna, null));
            obj.addProperty("collectNum", marks(req.store, "dnaCollects", dna, null));
            obj.addProperty("userCollect", user != null && marks(req.store, "dnaCollects", dna, user) > 0);
            return Envelope.ok(obj);
        });
        server.api("homeCard/queryDnaCommentListByDnaId", req -> Envelope.ok(page(req, dnaComments(req.store, dnaRecord(req)), "commentList", "totalPage")));
        server.api("homeCard/addDnaComment", req -> {
            JsonObject user = req.user();
            JsonObject dna = dnaRecord(req);
            JsonObject c = addComment(req, user, "dna", dna.get("id").getAsString(), req.str("content"));
            JsonObject obj = dnaComment(c);
            obj.addProperty("commentPraise", "评论成功");
            obj.addProperty("commentNum", String.valueOf(dnaComments(req.store, dna).size()));
            return Envelope.ok(obj);
        });
        server.api("homeCard/queryUserFavoriteFlagByDnaId", req -> {
            JsonObject obj = new JsonObject();
            obj.addProperty("favoriteFlag", marks(req.store, "dnaLikes", dnaRecord(req), req.user()) > 0 ? 1 : 0);
            return Envelope.ok(obj);
        });
        server.api("homeCard/setDnaFavorite", req -> {
            JsonObject user = req.user();
            JsonObject dna = dnaRecord(req);
            boolean fresh = marks(req.store, "dnaLikes", dna, user) == 0;
            if (fresh) {
                req.store.add("dnaLikes", mark(dna, user));
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("favoriteResult", fresh);
            obj.addProperty("favoritePraise", fresh ? "点赞成功" : "您已经赞过了");
            obj.addProperty("favoriteNum", marks(req.store, "dnaLikes", dna, null));
            return Envelope.ok(obj);
        });
        server.api("dna/collect", req -> {
            JsonObject user = req.user();
            JsonObject dna = dnaRecord(req);
            if (marks(req.store, "dnaCollects", dna, user) == 0) {
                req.store.add("dnaCollects", mark(dna, user));
            }
            return Envelope.ok();
        });
        server.api("dna/cancelCollect", req -> {
            JsonObject user = req.user();
            JsonObject dna = dnaRecord(req);
            for (JsonObject m : items(req.store, "dnaCollects")) {
                if (m.get("dnaId").equals(dna.get("id")) && m.get("mobile").equals(user.get("mobile"))) {
                    req.store.collection("dnaCollects").remove(m);
                }
            }
            return Envelope.ok();
        });
        // 设计需求状态: the user's house order decides the popup: not yet asked → submit, else what was asked
        server.api("designDemand/queryOrderSubmitDesignDemandNowStatus", req -> {
            JsonObject user = req.user();
            String orderId = req.required("订单号", "orderId");
            JsonObject order = req.store.find("orders", "orderNum", orderId);
            if (order == null || !order.get("mobile").equals(user.get("mobile"))) {
                throw new Envelope.Failure(Envelope.FAILED, "订单不存在");
            }
            JsonObject dna = dnaRecord(req);
            JsonObject popUp = new JsonObject();
            JsonArray buttons = new JsonArray();
            JsonObject button = new JsonObject();
            JsonObject demand = req.store.find("designDemands", "orderId", orderId);
            if (demand == null) {
                popUp.addProperty("copyWriter", "喜欢「" + dna.get("name").getAsString() + "」？提交设计需求，设计师按此风格为您设计");
                button.addProperty("copyWriter", "提交设计需求");
                button.addProperty("openUrl", req.store.serverUrl() + "m/design?orderId=" + orderId + "&customerHouseId=" + req.str("customerHouseId"));
            } else {
                popUp.addProperty("copyWriter", "您已提交设计需求（" + demand.get("dnaName").getAsString() + "），设计师正在准备方案");
                button.addProperty("copyWriter", "查看设计需求");
                button.addProperty("openUrl", req.store.serverUrl() + "m/design?orderId=" + orderId);
            }
            buttons.add(button);
            popUp.add("buttonList", buttons);
            JsonObject obj = new JsonObject();
            obj.add("popUpData", popUp);
            return Envelope.ok(obj);
        });
    }

    private static JsonObject dnaRecord(Req req) {
        JsonObject dna = req.store.find("dnas", "id", req.required("DNA", "dnaId"));
        if (dna == null) {
            throw new Envelope.Failure(Envelope.FAILED, "案例不存在");
        }
        return dna;
    }

    private static List<JsonObject> dnaComments(Store store, JsonObject dna) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments(store, "dna", dna.get("id").getAsString())) {
            list.add(dnaComment(c));
        }
        return list;
    }

    private static JsonObject dnaComment(JsonObject c) {
        JsonObject out = new JsonObject();
        out.add("userNickName", c.get("nickName"));
        out.add("userHeadImgUrl", c.get("avatar"));
        out.add("content", c.get("content"));
        out.add("createTimeDesc", c.get("time"));
        return out;
    }

    private static JsonObject mark(JsonObject dna, JsonObject user) {
        JsonObject m = new JsonObject();
        m.add("dnaId", dna.get("id"));
        m.add("mobile", user.get("mobile"));
        return m;
    }

    /** How many marks (likes or collects) the DNA has, of this user only when one is given. */
    private static int marks(Store store, String collection, JsonObject dna, JsonObject user) {
        int n = 0;
        for (JsonObject m : items(store, collection)) {
            if (m.get("dnaId").equals(dna.get("id")) && (user == null || m.get("mobile").equals(user.get("mobile")))) {
                n++;
            }
        }
        return n;
    }

    // ---- web pages: read counts, article share models, Lechange cameras ----

    private void web(BackendServer server) {
        // 视频: no video encoder is had here, so a clip is a ten-second 440 Hz tone (WAV, 8 kHz mono 16-bit),
        // computed as a media server hands out a stored file
        server.on("upload", "video/*", req -> {
            if (!req.path.endsWith(".wav")) {
                throw new Envelope.Failure(404, "no such file: " + req.path);
            }
            int rate = 8000;
            int samples = rate * 10;
            java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
            for (int i = 0; i < samples; i++) {
                wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
            }
            return wav.array();
        });
        server.api("article/addRead", req -> {
            JsonObject article = article(req);
            article.addProperty("readCount", article.get("readCount").getAsInt() + 1);
            return Envelope.ok();
        });
        server.api("mapi/general/getArticleShareModel", req -> {
            JsonObject article = article(req);
            JsonObject content = new JsonObject();
            content.add("title", article.get("title"));
            content.add("desc", article.get("desc"));
            content.add("url", article.get("image"));
            content.add("mUrl", article.get("url"));
            content.addProperty("enable", true);
            JsonObject obj = new JsonObject();
            obj.add("shareContent", content);
            obj.add("mUrl", article.get("url"));
            return Envelope.ok(obj);
        });
        server.on("m", "article/*", req -> {
            JsonObject article = req.store.find("articles", "url", req.store.serverUrl() + "m/" + req.path);
            if (article == null) {
                throw new Envelope.Failure(404, "no such page: " + req.path);
            }
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + article.get("title").getAsString()
                    + "</title></head><body><h1>" + article.get("title").getAsString() + "</h1><p>" + article.get("desc").getAsString()
                    + "</p><p>阅读 " + article.get("readCount").getAsInt() + "</p></body></html>";
        });
        // an artwork's 购买须知 (its payDes): the work's name and whether 艾家币 pay for it
        server.on("m", "art/*", req -> {
            String[] parts = req.path.split("/");
            JsonObject a = parts.length == 3 && parts[2].equals("payDes") ? req.store.find("artworks", "id", parts[1]) : null;
            if (a == null) {
                throw new Envelope.Failure(404, "no such page: " + req.path);
            }
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>购买须知</title></head><body><h1>" + a.get("name").getAsString()
                    + "</h1><p>" + (a.has("freeEx") ? "可用艾家币抵扣" : "不可用艾家币抵扣") + "</p></body></html>";
        });
        // a DNA case's VR page (its vrLinkUrl): the case's title and its rooms' pictures; its light page (the light points'
        // skipUrl): the case's title and its light points
        server.on("m", "dna/*", req -> {
            String[] parts = req.path.split("/");
            JsonObject dna = parts.length == 3 && (parts[2].equals("vr") || parts[2].equals("light")) ? req.store.find("dnas", "id", parts[1]) : null;
            if (dna == null) {
                throw new Envelope.Failure(404, "no such page: " + req.path);
            }
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + dna.get("name").getAsString()
                    + "</title></head><body><h1>" + dna.get("name").getAsString() + "</h1>");
            if (parts[2].equals("light")) {
                for (JsonElement point : dna.getAsJsonObject("lightPoint").getAsJsonArray("pointList")) {
                    html.append("<h2>").append(point.getAsJsonObject().get("lightPointTitle").getAsString()).append("</h2>");
                    for (JsonElement line : point.getAsJsonObject().getAsJsonArray("point")) {
                        html.append("<p>").append(line.getAsString()).append("</p>");
                    }
                }
            } else {
                for (JsonElement img : dna.getAsJsonArray("imgList")) {
                    html.append("<p><img src=\"").append(img.getAsJsonObject().get("bigImgUrl").getAsString()).append("\" alt=\"")
                            .append(img.getAsJsonObject().get("roomName").getAsString()).append("\"></p>");
                }
            }
            return html.append("</body></html>").toString();
        });
        // 乐橙用户 token: one per user for this run, as the Lechange cloud would hand it out
        server.api("lechange/getToken", req -> {
            JsonObject user = req.user();
            JsonObject account = req.store.find("lechangeTokens", "mobile", user.get("mobile").getAsString());
            if (account == null) {
                account = new JsonObject();
                account.add("mobile", user.get("mobile"));
                account.addProperty("userToken", "At_" + java.util.UUID.randomUUID().toString().replace("-", ""));
                req.store.collection("lechangeTokens").add(account);
            }
            JsonObject obj = new JsonObject();
            obj.add("userToken", account.get("userToken"));
            return Envelope.ok(obj);
        });
        server.api("lechange/deviceInfo", req -> {
            JsonObject user = req.user();
            JsonArray devices = new JsonArray();
            for (JsonObject d : items(req.store, "lechangeDevices")) {
                if (d.get("mobile").equals(user.get("mobile"))) {
                    JsonObject device = new JsonObject();
                    device.add("deviceId", d.get("deviceId"));
                    devices.add(device);
                }
            }
            JsonObject data = new JsonObject();
            data.add("devices", devices);
            JsonObject obj = new JsonObject();
            obj.add("data", data);
            return Envelope.ok(obj);
        });
    }

    private static JsonObject article(Req req) {
        JsonObject article = req.store.find("articles", "url", req.required("文章地址", "articleUrl"));
        if (article == null) {
            throw new Envelope.Failure(Envelope.FAILED, "文章不存在");
        }
        return article;
    }

    // ---- helpers ----

    static List<JsonObject> items(Store store, String collection) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (store) {
            for (JsonElement e : store.collection(collection)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject optionalUser(Req req) {
        return req.str("accessToken") == null ? null : req.user();
    }

    private static JsonObject page(Req req, List<JsonObject> all, String listKey, String pagesKey) {
        return page(all, req.integer(1, "pageNo"), req.integer(10, "pageSize"), listKey, pagesKey);
    }

    /** One page of the list, and the number of pages when a key for it is given. */
    private static JsonObject page(List<JsonObject> all, int pageNo, int pageSize, String listKey, String pagesKey) {
        pageNo = Math.max(1, pageNo);
        pageSize = pageSize > 0 ? pageSize : 10;
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < all.size() && i < pageNo * pageSize; i++) {
            list.add(all.get(i));
        }
        JsonObject obj = new JsonObject();
        obj.add(listKey, list);
        if (pagesKey != null) {
            obj.addProperty(pagesKey, (all.size() + pageSize - 1) / pageSize);
        }
        return obj;
    }
}
