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
 * The shop: product details, favourites, consults and comments (product/), the cart (userCart/ and
 * the older shoppingcart/), booking orders (order/), experience stores and visits (experstore/),
 * cities and search's hot words, computed from the store. The "shop" part
 * of the seed is merged into the store's collections at start (its lists of objects): an item with the "id" of an item
 * already there adds its fields to it, any other is added.
 * A cart line is {mobile, productId, amount}, its "id" the record id; a product sells while its
 * status is 1 and its stock is above 0. An order is made as PayEndpoints reads it (orderNum,
 * mobile, orderType, title, orderPrice, couponPay) with its lines and address.
 */
public class ShopEndpoints implements Module {
    /** The order type of the shop's own orders. */
    static final int SHOP_ORDER = 1;

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        for (Map.Entry<String, JsonElement> e : store.seed("shop").getAsJsonObject().entrySet()) {
            if (e.getValue().isJsonArray()) {
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    if (!item.isJsonObject()) {
                        break;
                    }
                    JsonObject o = item.getAsJsonObject().deepCopy();
                    JsonObject known = o.has("id") ? store.find(e.getKey(), "id", o.get("id").getAsString()) : null;
                    if (known != null) {
                        o.entrySet().forEach(f -> known.add(f.getKey(), f.getValue()));
                    } else if (o.has("id")) {
                        store.collection(e.getKey()).add(o);
                    } else {
                        store.add(e.getKey(), o);
                    }
                }
            }
        }

        // ---- the cart ----
        server.api("userCart/getShoppingCartList", req -> Envelope.ok(cartList(req)));
        server.api("userCart/goodsAmount", req -> {
            JsonObject obj = new JsonObject();
            obj.addProperty("count", cartCount(req));
            return Envelope.ok(obj);
        });
        server.api("userCart/addGoods", req -> {
            addToCart(req, req.required("商品", "goodsId"), 1);
            return Envelope.ok();
        });
        server.api("userCart/incGoodsAmount", req -> {
            JsonObject line = cartLine(req, req.required("记录", "recordId"));
            int amount = line.get("amount").getAsInt() + 1;
            if (amount > stock(product(req.store, line))) {
                throw new Envelope.Failure(Envelope.FAILED, "库存不足");
            }
            line.addProperty("amount", amount);
            return Envelope.ok();
        });
        server.api("userCart/decGoodsAmount", req -> {
            JsonObject line = cartLine(req, req.required("记录", "recordId"));
            int amount = line.get("amount").getAsInt() - 1;
            if (amount < 1) {
                throw new Envelope.Failure(Envelope.FAILED, "商品数量不能少于1");
            }
            line.addProperty("amount", amount);
            return Envelope.ok();
        });
        server.api("userCart/removeGoods", req -> {
            req.store.collection("cart").remove(cartLine(req, req.required("记录", "recordId")));
            return Envelope.ok();
        });
        server.api("userCart/settleAccounts", req -> {
            JsonArray ids = req.params.getAsJsonArray("recordIds");
            if (ids == null || ids.size() == 0) {
                throw new Envelope.Failure(Envelope.FAILED, "请选择商品");
            }
            for (JsonElement id : ids) {
                JsonObject line = cartLine(req, id.getAsString());
                JsonObject product = product(req.store, line);
                if (!onSale(product) || line.get("amount").getAsInt() > stock(product)) {
                    throw new Envelope.Failure(Envelope.FAILED, "库存不足");
                }
            }
            return Envelope.ok();
        });
        // 爱家币: the user's coins and what they are worth at the seed's rate
        server.api("userCart/ajbInfo", req -> {
            int amount = PersonalEndpoints.coins(req.store, req.user());
            int rate = PersonalEndpoints.exRate(req.store);
            JsonObject obj = new JsonObject();
            obj.addProperty("amount", amount);
            obj.addProperty("amountMoney", amount / (double) rate);
            obj.addProperty("exRate", rate);
            return Envelope.ok(obj);
        });
        server.api("shoppingcart/add", req -> {
            JsonArray list = req.params.getAsJsonArray("productList");
            for (JsonElement e : list == null ? new JsonArray() : list) {
                JsonObject o = e.getAsJsonObject();
                addToCart(req, o.get("productId").getAsString(), Math.max(1, o.get("amount").getAsInt()));
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("shoppingCartCnt", cartCount(req));
            return Envelope.ok(obj);
        });
        server.api("shoppingcart/list", req -> Envelope.ok(roomCart(req)));
        // clears the off-sale lines: of one product, of the products given, or all of them
        server.api("shoppingcart/clearOffSlave", req -> {
            List<String> ids = new ArrayList<>();
            if (req.params.has("productIds")) {
                req.params.getAsJsonArray("productIds").forEach(id -> ids.add(id.getAsString()));
            }
            String one = req.str("productId");
            if (one != null && !"0".equals(one)) {
                ids.add(one);
            }
            for (JsonObject line : cartLines(req)) {
                JsonObject product = product(req.store, line);
                if (ids.isEmpty() ? !onSale(product) : ids.contains(line.get("productId").getAsString())) {
                    req.store.collection("cart").remove(line);
                }
            }
            return Envelope.ok(roomCart(req));
        });

        // ---- products ----
        server.api("product/singleDetails", req -> {
            JsonObject p = product(req.store, req.required("商品", "productId"));
            String mobile = signedIn(req);
            JsonObject info = new JsonObject();
            info.addProperty("productId", p.get("id").getAsLong());
            for (String f : new String[]{"name", "productModel", "deliveryCity", "graphicDescription", "firstContentsName"}) {
                info.add(f, p.get(f));
            }
            info.addProperty("priceCurrent", p.get("price").getAsDouble());
            info.add("priceMarket", p.get("priceMarket"));
            info.add("pictureUrlOriginal", p.get("pictures"));
            info.add("mainDetails", p.get("mainDetails"));
            info.add("adnexalDetails", p.get("adnexalDetails"));
            info.add("sales", p.get("sales"));
            info.addProperty("status", onSale(p) ? 1 : 0);
            JsonArray suits = new JsonArray();
            for (JsonElement e : req.store.collection("suits")) {
                JsonObject s = e.getAsJsonObject();
                if (s.has("productIds") && s.getAsJsonArray("productIds").contains(p.get("id"))) {
                    JsonObject r = new JsonObject();
                    r.add("sid", s.get("id"));
                    r.add("image", s.get("image"));
                    r.add("name", s.get("name"));
                    r.add("price", s.get("price"));
                    suits.add(r);
                }
            }
            JsonArray comments = of(req.store, "comments", p, ConsultKind.PRODUCT);
            JsonObject obj = new JsonObject();
            obj.add("productInfomation", info);
            obj.add("suitList", suits);
            obj.add("userCommentList", comments);
            obj.addProperty("commentCount", comments.size());
            obj.addProperty("consultCount", of(req.store, "consults", p, ConsultKind.PRODUCT).size());
            boolean inCart = false;
            int count = 0;
            for (JsonObject line : mobile == null ? new ArrayList<JsonObject>() : cartLines(req.store, mobile)) {
                count += line.get("amount").getAsInt();
                inCart |= line.get("productId").getAsString().equals(p.get("id").getAsString());
            }
            obj.addProperty("shoppingCartCnt", count);
            obj.addProperty("shoppingCart", inCart ? 1 : 0);
            obj.addProperty("collection", mobile != null && favourite(req.store, mobile, "3", p.get("id").getAsString()) != null ? 1 : 0);
            return Envelope.ok(obj);
        });
        // 收藏 (status 1) or 取消收藏 (0) a product, suit or space (type as ConsultType)
        server.api("product/favorites", req -> {
            String mobile = mobile(req);
            String type = req.required("类型", "type");
            String id = req.required("编号", "productId");
            JsonObject known = favourite(req.store, mobile, type, id);
            if (req.integer(1, "status") == 1 && known == null) {
                JsonObject f = new JsonObject();
                f.addProperty("mobile", mobile);
                f.addProperty("type", type);
                f.addProperty("targetId", id);
                req.store.add("favourites", f);
            } else if (req.integer(1, "status") == 0 && known != null) {
                req.store.collection("favourites").remove(known);
            }
            return Envelope.ok(new JsonObject());
        });
        server.api("product/userConsult", req -> {
            JsonArray all = of(req.store, "consults", target(req), kind(req));
            return Envelope.ok(page(req, all, "userConsultList", "totalPages"));
        });
        server.api("product/moreComment", req -> {
            JsonArray all = of(req.store, "comments", target(req), kind(req));
            return Envelope.ok(page(req, all, "userCommentList", "totalPage"));
        });
        server.api("product/addUserConsult", req -> {
            String content = req.required("咨询内容", "content");
            if (content.trim().isEmpty()) {
                throw new Envelope.Failure(Envelope.FAILED, "咨询内容不能为空");
            }
            JsonObject user = req.user();
            JsonObject c = new JsonObject();
            c.addProperty("targetId", req.required("编号", "productId"));
            c.addProperty("type", req.required("类型", "type"));
            c.addProperty("content", content);
            c.addProperty("phoneNumber", req.str("phoneNumber"));
            c.addProperty("customerNickName", user.get("nickName").getAsString());
            c.addProperty("userName", user.get("mobile").getAsString());
            c.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            req.store.add("consults", c);
            return Envelope.ok();
        });

        // ---- suits and spaces ----
        // a suit (compositeProductId): its rooms (the spaces that name it), products, house, store and comments
        server.api("product/composite/detail", req -> {
            JsonObject suit = item(req.store, ConsultKind.SUIT, req.required("套装", "compositeProductId"));
            String mobile = signedIn(req);
            List<JsonObject> spaces = spacesOf(req.store, suit);
            JsonArray rooms = new JsonArray();
            JsonArray suitRooms = new JsonArray();
            JsonArray houseImages = new JsonArray();
            for (JsonObject space : spaces) {
                rooms.add(room(req.store, space));
                suitRooms.add(suitRoom(req.store, space));
                for (JsonElement url : space.getAsJsonArray("pictures")) {
                    JsonObject h = new JsonObject();
                    h.add("imgTitle", space.get("name"));
                    h.add("imgUrl", url);
                    houseImages.add(h);
                }
            }
            JsonArray singles = new JsonArray();
            double singlePrice = 0;
            for (JsonElement id : suit.getAsJsonArray("productIds")) {
                JsonObject p = product(req.store, id.getAsString());
                JsonObject s = summary(p);
                s.addProperty("productCount", 1);
                for (JsonObject space : spaces) {
                    if (space.getAsJsonArray("productIds").contains(id)) {
                        s.add("roomId", space.get("id"));
                    }
                }
                singles.add(s);
                singlePrice += p.get("price").getAsDouble();
            }
            JsonArray comments = of(req.store, "comments", suit, ConsultKind.SUIT);
            JsonObject c = new JsonObject();
            for (String f : new String[]{"name", "style", "size", "summary2", "summary", "designerImg", "designerName", "designFeatures", "saleOff", "sales", "fullView3d"}) {
                c.add(f, suit.get(f));
            }
            c.add("compositeProductId", suit.get("id"));
            c.addProperty("designerUrl", req.store.serverUrl() + "m/suit/" + suit.get("id").getAsString() + "/designer");
            c.addProperty("price", price(suit.get("price").getAsDouble()));
            c.addProperty("singlePrice", singlePrice);
            c.addProperty("count", String.valueOf(singles.size()));
            c.add("pictureUrlOriginal", suit.get("pictures"));
            c.add("roomList", rooms);
            c.addProperty("commentCount", comments.size());
            c.addProperty("consultCount", of(req.store, "consults", suit, ConsultKind.SUIT).size());
            JsonObject shop = storeOf(req.store, suit);
            if (shop != null) {
                c.add("experienceAddress", shop.get("experienceAddress"));
                c.add("latitude", shop.get("latitude"));
                c.add("longitude", shop.get("longitude"));
            }
            JsonObject obj = new JsonObject();
            obj.add("compositeProduct", c);
            obj.add("singleList", singles);
            obj.add("roomList", suitRooms);
            obj.add("houseImageList", houseImages);
            obj.addProperty("allImageTitle", suit.get("name").getAsString());
            obj.add("userCommentList", comments);
            obj.addProperty("shoppingCartCnt", mobile == null ? 0 : cartCount(req));
            obj.addProperty("collection", mobile != null && favourite(req.store, mobile, ConsultKind.SUIT.type(), suit.get("id").getAsString()) != null ? 1 : 0);
            return Envelope.ok(obj);
        });
        // a suit's pages: its designer's (designerUrl) and its 3D view (fullView3d, where the suit has one)
        server.on("m", "suit/*", req -> {
            String[] parts = req.path.split("/");
            JsonObject suit = parts.length == 3 ? req.store.find("suits", "id", parts[1]) : null;
            if (suit == null || !parts[2].equals("designer") && !(parts[2].equals("3d") && suit.has("fullView3d"))) {
                throw new Envelope.Failure(404, "no such page: " + req.path);
            }
            String title = parts[2].equals("designer") ? suit.get("designerName").getAsString() : suit.get("name").getAsString() + " 3D";
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>");
            if (parts[2].equals("designer")) {
                html.append("<p><img src=\"").append(suit.get("designerImg").getAsString()).append("\"></p><p>").append(suit.get("designFeatures").getAsString())
                        .append("</p><p>作品 ").append(suit.get("name").getAsString()).append("</p>");
            } else {
                for (JsonElement img : suit.getAsJsonArray("pictures")) {
                    html.append("<p><img src=\"").append(img.getAsString()).append("\"></p>");
                }
            }
            return html.append("</body></html>").toString();
        });
        // other suits of the same house type, and of the same style elsewhere
        server.api("product/recommendSuit", req -> {
            JsonObject suit = item(req.store, ConsultKind.SUIT, req.required("套装", "compositeProductId"));
            JsonArray same = new JsonArray();
            JsonArray like = new JsonArray();
            for (JsonElement e : req.store.collection("suits")) {
                JsonObject o = e.getAsJsonObject();
                if (o == suit) {
                    continue;
                }
                if (o.get("houseTypeId").equals(suit.get("houseTypeId"))) {
                    same.add(recommended(o, o.get("image")));
                } else if (o.get("style").equals(suit.get("style"))) {
                    like.add(recommended(o, o.get("image")));
                }
            }
            return Envelope.ok(recommendations(same, like));
        });
        // spaces of the same name in other suits, and the other spaces of this space's suit
        server.api("product/recommendSpace", req -> {
            JsonObject space = item(req.store, ConsultKind.SPACE, req.required("空间", "roomId"));
            JsonArray same = new JsonArray();
            JsonArray like = new JsonArray();
            for (JsonElement e : req.store.collection("spaces")) {
                JsonObject o = e.getAsJsonObject();
                if (o != space && o.has("productIds")) {
                    JsonObject r = recommended(o, o.getAsJsonArray("pictures").get(0));
                    r.addProperty("price", spacePrice(req.store, o, "price"));
                    (o.get("name").equals(space.get("name")) ? same : o.get("suitIds").equals(space.get("suitIds")) ? like : new JsonArray()).add(r);
                }
            }
            return Envelope.ok(recommendations(same, like));
        });
        // the suits of a house type, with its pictures and its experience store
        server.api("product/multiSuit", req -> {
            JsonObject house = req.store.find("houseTypes", "id", req.required("户型", "houseId"));
            if (house == null) {
                throw new Envelope.Failure(Envelope.FAILED, "户型不存在");
            }
            JsonArray suits = new JsonArray();
            for (JsonObject o : suitsOf(req.store, house)) {
                JsonObject c = new JsonObject();
                c.add("compositeProductId", o.get("id"));
                c.add("name", o.get("name"));
                c.add("summary", o.get("summary"));
                c.add("saleOff", o.get("saleOff"));
                c.addProperty("price", price(o.get("price").getAsDouble()));
                c.add("pictureUrlOriginal", o.get("pictures"));
                suits.add(c);
            }
            JsonObject shop = req.store.find("experStores", "id", house.get("esId").getAsString());
            JsonObject obj = new JsonObject();
            obj.add("pictureUrlHouse", house.get("pictures"));
            obj.add("experienceAddress", shop.get("experienceAddress"));
            obj.add("latitude", shop.get("latitude"));
            obj.add("longitude", shop.get("longitude"));
            obj.add("compositeProductList", suits);
            return Envelope.ok(obj);
        });
        // a page of the suits (or, with roomName, of the spaces: "allroom" or one name) that have every
        // chosen filter; the filter tree when isNavigation
        server.api("product/multiSuit150", req -> {
            List<String> chosen = chosen(req, "suitFilters");
            String roomName = req.str("roomName");
            JsonArray all = new JsonArray();
            for (JsonElement e : req.store.collection(roomName == null ? "suits" : "spaces")) {
                JsonObject o = e.getAsJsonObject();
                if (roomName == null) {
                    if (filtered(o, chosen)) {
                        all.add(multiSuit(req.store, o));
                    }
                } else if (o.has("productIds") && ("allroom".equals(roomName) || roomName.equals(o.get("name").getAsString()))
                        && filtered(suitOf(req.store, o), chosen)) {
                    all.add(space(req.store, o));
                }
            }
            JsonObject dataModel = page(req, all, roomName == null ? "list" : "roomList", "totalPages");
            JsonObject obj = new JsonObject();
            obj.add("dataModel", dataModel);
            if ("true".equals(req.str("isNavigation"))) {
                obj.add("classifyTreeList", req.store.collection("suitFilters"));
            }
            return Envelope.ok(obj);
        });
        server.api("room/spaceList", req -> {
            JsonObject space = item(req.store, ConsultKind.SPACE, req.required("空间", "roomId"));
            String mobile = signedIn(req);
            JsonObject obj = new JsonObject();
            obj.add("roomDetails", space(req.store, space));
            obj.add("userCommentList", of(req.store, "comments", space, ConsultKind.SPACE));
            obj.addProperty("collection", mobile != null && favourite(req.store, mobile, ConsultKind.SPACE.type(), space.get("id").getAsString()) != null ? 1 : 0);
            return Envelope.ok(obj);
        });
        server.api("room/productList", req -> {
            JsonObject obj = new JsonObject();
            obj.add("roomInfo", suitRoom(req.store, item(req.store, ConsultKind.SPACE, req.required("空间", "roomId"))));
            return Envelope.ok(obj);
        });
        server.api("suit/getProductsInfo", req -> {
            JsonArray rooms = new JsonArray();
            spacesOf(req.store, item(req.store, ConsultKind.SUIT, req.required("套装", "suitId"))).forEach(s -> rooms.add(suitRoom(req.store, s)));
            JsonObject obj = new JsonObject();
            obj.add("roomList", rooms);
            return Envelope.ok(obj);
        });

        // ---- singles and search ----
        // a page of the products that have every chosen filter (and the node, a filter too); the filter tree when isNavigation
        server.api("product/moreSingle150", req -> {
            List<String> chosen = chosen(req, "productFilters");
            if (req.str("nodeId") != null) {
                chosen.add(req.str("nodeId"));
            }
            JsonArray all = new JsonArray();
            for (JsonElement e : req.store.collection("products")) {
                if (filtered(e.getAsJsonObject(), chosen)) {
                    all.add(summary(e.getAsJsonObject()));
                }
            }
            JsonObject obj = page(req, all, "singleList", "totalPages");
            if ("true".equals(req.str("isNavigation"))) {
                obj.add("classifyTreeList", req.store.collection("productFilters"));
            }
            return Envelope.ok(obj);
        });
        // suits, products and spaces whose name holds the search word
        server.api("search/result", req -> {
            String word = req.str("searchWord");
            JsonObject obj = new JsonObject();
            for (ConsultKind kind : ConsultKind.values()) {
                JsonArray list = new JsonArray();
                for (JsonObject o : named(req.store, kind.collection, word)) {
                    JsonObject r = recommended(o, kind == ConsultKind.SPACE ? o.getAsJsonArray("pictures").get(0) : o.get("image"));
                    if (kind == ConsultKind.SPACE) {
                        r.addProperty("price", spacePrice(req.store, o, "price"));
                    }
                    list.add(r);
                }
                obj.add(kind == ConsultKind.SUIT ? "suitList" : kind == ConsultKind.SPACE ? "roomList" : "singleList", list);
            }
            return Envelope.ok(obj);
        });
        server.api("search/suit", req -> {
            JsonArray all = new JsonArray();
            named(req.store, "suits", req.str("searchWord")).forEach(o -> all.add(multiSuit(req.store, o)));
            JsonObject obj = new JsonObject();
            obj.add("dataModel", page(req, all, "list", "totalPages"));
            return Envelope.ok(obj);
        });
        // filter 1 as listed, 2 by sales, 3 by price up, 4 by price down
        server.api("search/single", req -> {
            List<JsonObject> found = named(req.store, "products", req.str("searchWord"));
            int filter = req.integer(1, "filter");
            if (filter == 2) {
                found.sort(java.util.Comparator.comparingInt(o -> -o.get("sales").getAsInt()));
            } else if (filter == 3 || filter == 4) {
                found.sort(java.util.Comparator.comparingDouble(o -> (filter == 3 ? 1 : -1) * o.get("price").getAsDouble()));
            }
            JsonArray all = new JsonArray();
            found.forEach(o -> all.add(summary(o)));
            return Envelope.ok(page(req, all, "singleList", "totalPages"));
        });

        // ---- booking orders ----
        server.api("order/submitOrder", req -> submit(req, ConsultKind.PRODUCT));
        server.api("order/composite170", req -> submit(req, ConsultKind.SUIT));
        server.api("order/createRoomOrder", req -> submit(req, ConsultKind.SPACE));
        server.api("order/consignee", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : addresses(req.store, mobile(req))) {
                JsonObject c = new JsonObject();
                c.add("name", a.get("purchaserName"));
                c.add("phone", a.get("purchaserTel"));
                list.add(c);
            }
            JsonObject obj = new JsonObject();
            obj.add("consigneeList", list);
            return Envelope.ok(obj);
        });
        // the order page: the order's fields as text, for MyOrderWebActivity
        server.api("order/orderInfo", req -> {
            JsonObject order = req.store.find("orders", "orderNum", req.required("订单号", "orderId"));
            if (order == null || !order.get("mobile").getAsString().equals(mobile(req))) {
                throw new Envelope.Failure(Envelope.FAILED, "订单不存在");
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("orderInfo", order.toString());
            return Envelope.ok(obj);
        });
        // ---- experience stores, visits and cities ----
        server.api("experstore/experstores260", req -> {
            List<JsonObject> stores = new ArrayList<>();
            for (JsonElement e : req.store.collection("experStores")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                if (req.str("latitude") != null && req.str("longitude") != null) {
                    o.addProperty("distance", String.format("%.1fkm", km(Double.parseDouble(req.str("latitude")),
                            Double.parseDouble(req.str("longitude")), o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble())));
                }
                stores.add(o);
            }
            stores.sort(java.util.Comparator.comparingDouble(o -> o.has("distance") ? Double.parseDouble(o.get("distance").getAsString().replace("km", "")) : 0));
            JsonArray all = new JsonArray();
            stores.forEach(all::add);
            return Envelope.ok(page(req, all, "experienceStores", "totalPages"));
        });
        // the store with its house types, each with its suits
        server.api("experstore/detail", req -> {
            JsonObject shop = req.store.find("experStores", "id", req.required("体验店", "esId"));
            if (shop == null) {
                throw new Envelope.Failure(Envelope.FAILED, "体验店不存在");
            }
            JsonArray houses = new JsonArray();
            for (JsonElement e : req.store.collection("houseTypes")) {
                JsonObject house = e.getAsJsonObject();
                if (house.get("esId").equals(shop.get("id"))) {
                    JsonArray suits = new JsonArray();
                    for (JsonObject o : suitsOf(req.store, house)) {
                        JsonObject s = new JsonObject();
                        s.add("suitId", o.get("id"));
                        s.add("suitName", o.get("name"));
                        s.add("suitImg", o.get("image"));
                        s.add("suitPrice", o.get("price"));
                        s.addProperty("productCount", o.getAsJsonArray("productIds").size());
                        JsonArray labels = new JsonArray();
                        labels.add(o.get("style"));
                        s.add("suitLabel", labels);
                        suits.add(s);
                    }
                    JsonObject h = new JsonObject();
                    h.add("name", house.get("name"));
                    h.add("houseStr", house.get("houseStr"));
                    h.add("size", house.get("size"));
                    h.add("houseImg", house.getAsJsonArray("pictures").get(0));
                    h.addProperty("suitCount", suits.size());
                    h.add("suitList", suits);
                    houses.add(h);
                }
            }
            JsonObject obj = shop.deepCopy();
            obj.add("houseList", houses);
            return Envelope.ok(obj);
        });
        // the next seven days, each with the seed's visiting times
        server.api("experstore/appointTime", req -> {
            JsonArray days = new JsonArray();
            java.util.Calendar day = java.util.Calendar.getInstance();
            for (int i = 0; i < 7; i++) {
                day.add(java.util.Calendar.DAY_OF_MONTH, 1);
                JsonObject d = new JsonObject();
                d.addProperty("weekStr", new SimpleDateFormat("MM-dd").format(day.getTime()) + " 周" + "日一二三四五六".charAt(day.get(java.util.Calendar.DAY_OF_WEEK) - 1));
                d.add("timeSlotList", req.store.seed("shop").getAsJsonObject().get("appointSlots"));
                days.add(d);
            }
            JsonObject obj = new JsonObject();
            obj.add("appointmentTimeList", days);
            return Envelope.ok(obj);
        });
        server.api("experstore/saveAppointTime", req -> {
            JsonObject a = new JsonObject();
            a.addProperty("mobile", mobile(req));
            a.addProperty("name", req.required("姓名", "name"));
            a.addProperty("phone", req.required("手机号", "mobile"));
            a.addProperty("appointmentTime", req.required("预约时间", "appointmentTime"));
            a.add("compositeProductId", req.params.get("compositeProductId"));
            a.add("roomId", req.params.get("roomId"));
            req.store.add("appointments", a);
            return Envelope.ok();
        });
        // the cities served; the one asked for (cityCode) or the first is the default
        server.api("city/getCityList", req -> {
            JsonArray cities = req.store.collection("cities");
            JsonObject chosen = req.str("cityCode") == null ? null : req.store.find("cities", "cityCode", req.str("cityCode"));
            JsonObject obj = new JsonObject();
            obj.add("cityList", cities);
            obj.add("defaultCity", chosen != null ? chosen : cities.size() > 0 ? cities.get(0) : null);
            obj.addProperty("prompt", chosen != null || req.str("cityCode") == null ? "" : "当前城市暂未开通服务");
            return Envelope.ok(obj);
        });
        // the older native home of a city: its banners, the buttons, the suits and best-selling products on sale,
        // and the activities in effect as its partners' pictures
        server.api("product/home170", req -> {
            String city = req.required("城市", "cityCode");
            JsonArray banners = new JsonArray();
            for (JsonElement e : req.store.collection("homeBanners")) {
                if (city.equals(e.getAsJsonObject().get("cityCode").getAsString())) {
                    banners.add(e);
                }
            }
            JsonArray suits = new JsonArray();
            for (JsonElement e : req.store.collection("suits")) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("status") && o.get("status").getAsInt() == 1) {
                    JsonObject s = new JsonObject();
                    s.add("suitId", o.get("id"));
                    s.add("suitName", o.get("name"));
                    s.add("feature", o.get("summary"));
                    s.add("styleName", o.get("style"));
                    s.add("imagesUrl", o.get("image"));
                    s.add("suitPrice", o.get("price"));
                    s.addProperty("productCount", o.getAsJsonArray("productIds").size());
                    suits.add(s);
                }
            }
            List<JsonObject> products = new ArrayList<>();
            req.store.collection("products").forEach(e -> products.add(e.getAsJsonObject()));
            products.removeIf(p -> !onSale(p));
            products.sort(java.util.Comparator.comparingInt(o -> -(o.has("sales") ? o.get("sales").getAsInt() : 0)));
            JsonArray singles = new JsonArray();
            products.stream().limit(4).forEach(p -> singles.add(summary(p)));
            long now = System.currentTimeMillis() / 1000L;
            JsonArray partners = new JsonArray();
            for (JsonElement e : req.store.collection("activities")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("startTime").getAsLong() <= now && now <= a.get("endTime").getAsLong()) {
                    JsonObject m = new JsonObject();
                    m.add("bannerUrl", a.get("image"));
                    m.add("jumpUrl", a.get("linkUrl"));
                    partners.add(m);
                }
            }
            JsonObject obj = new JsonObject();
            obj.add("bannerList", banners);
            obj.add("button", req.store.collection("homeButtons"));
            obj.add("suitList", suits);
            obj.add("productSummaryList", singles);
            obj.add("modelRoomPartner", partners);
            return Envelope.ok(obj);
        });
        // the names of the best-selling products
        server.api("search/hotWords", req -> {
            List<JsonObject> products = new ArrayList<>();
            req.store.collection("products").forEach(e -> products.add(e.getAsJsonObject()));
            products.sort(java.util.Comparator.comparingInt(o -> -(o.has("sales") ? o.get("sales").getAsInt() : 0)));
            JsonArray words = new JsonArray();
            products.stream().limit(6).forEach(o -> words.add(o.get("name")));
            JsonObject obj = new JsonObject();
            obj.add("recommendList", words);
            return Envelope.ok(obj);
        });
    }

    /** ConsultType: what a consult, comment, favourite or order is about. */
    enum ConsultKind {
        SUIT("suits"), SPACE("spaces"), PRODUCT("products");

        final String collection;

        ConsultKind(String collection) {
            this.collection = collection;
        }

        String type() {
            return String.valueOf(ordinal() + 1);
        }
    }

    // ---- the cart ----

    private static JsonObject cartLine(Req req, String recordId) {
        JsonObject line = req.store.find("cart", "id", recordId);
        if (line == null || !line.get("mobile").getAsString().equals(mobile(req))) {
            throw new Envelope.Failure(Envelope.FAILED, "购物车中没有该商品");
        }
        return line;
    }

    private static List<JsonObject> cartLines(Req req) {
        return cartLines(req.store, mobile(req));
    }

    private static List<JsonObject> cartLines(Store store, String mobile) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : store.collection("cart")) {
            if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) {
                lines.add(e.getAsJsonObject());
            }
        }
        return lines;
    }

    private static int cartCount(Req req) {
        int count = 0;
        for (JsonObject line : cartLines(req)) {
            count += line.get("amount").getAsInt();
        }
        return count;
    }

    /** Adds the amount of a product on sale to the user's line of it, or makes a line, within its stock. */
    private static void addToCart(Req req, String productId, int amount) {
        JsonObject product = product(req.store, productId);
        if (!onSale(product)) {
            throw new Envelope.Failure(Envelope.FAILED, "商品已下架");
        }
        for (JsonObject line : cartLines(req)) {
            if (line.get("productId").getAsString().equals(productId)) {
                if (line.get("amount").getAsInt() + amount > stock(product)) {
                    throw new Envelope.Failure(Envelope.FAILED, "库存不足");
                }
                line.addProperty("amount", line.get("amount").getAsInt() + amount);
                return;
            }
        }
        if (amount > stock(product)) {
            throw new Envelope.Failure(Envelope.FAILED, "库存不足");
        }
        JsonObject line = new JsonObject();
        line.addProperty("mobile", mobile(req));
        line.addProperty("productId", product.get("id").getAsLong());
        line.addProperty("amount", amount);
        req.store.add("cart", line);
    }

    /** HttpNewShoppingCartListResponse: the lines on sale, then the others. */
    private static JsonObject cartList(Req req) {
        JsonArray enable = new JsonArray();
        JsonArray disable = new JsonArray();
        for (JsonObject line : cartLines(req)) {
            JsonObject p = product(req.store, line);
            JsonObject item = new JsonObject();
            item.add("recordId", line.get("id"));
            item.addProperty("status", onSale(p) ? 1 : 0);
            item.addProperty("goodsStock", stock(p));
            boolean work = p.has("artistId"); // an artwork: its id as worksId, its size as description
            item.addProperty(work ? "worksId" : "productId", p.get("id").getAsString());
            item.addProperty("skuId", p.get("id").getAsString()); // a product or artwork is its one sku
            item.add("goodsAmount", line.get("amount"));
            item.add("goodsImage", p.get("image"));
            item.add("goodsName", p.get("name"));
            item.add("goodsDescription", p.get(work ? "size" : "productModel"));
            item.addProperty("goodsPrice", price(p.get("price").getAsDouble()));
            item.addProperty("specialFlag", p.has("specialFlag") ? p.get("specialFlag").getAsInt() : 0); // 1: made to the buyer's note
            (onSale(p) ? enable : disable).add(item);
        }
        JsonObject obj = new JsonObject();
        obj.add("enableGoodsList", enable);
        obj.add("disableGoodsList", disable);
        return obj;
    }

    /** HttpShoppingCartListResponse: lines on sale as rooms by the product's room, and the products off sale. */
    private static JsonObject roomCart(Req req) {
        Map<String, JsonObject> rooms = new java.util.LinkedHashMap<>();
        JsonArray off = new JsonArray();
        for (JsonObject line : cartLines(req)) {
            JsonObject p = product(req.store, line);
            if (!onSale(p)) {
                JsonObject o = new JsonObject();
                o.add("productId", p.get("id"));
                o.add("name", p.get("name"));
                o.add("pictureUrlOriginal", p.get("pictures"));
                off.add(o);
                continue;
            }
            String roomName = p.get("category").getAsString();
            JsonObject room = rooms.computeIfAbsent(roomName, n -> {
                JsonObject r = new JsonObject();
                r.addProperty("name", n);
                JsonObject space = req.store.find("spaces", "name", n);
                r.addProperty("roomId", space == null ? 0 : space.get("id").getAsLong());
                r.add("productSummaryList", new JsonArray());
                r.addProperty("roomPrice", 0.0);
                r.addProperty("originalPrice", 0.0);
                return r;
            });
            JsonObject s = summary(p);
            s.add("productCount", line.get("amount"));
            s.addProperty("shoppingCart", 1);
            s.add("roomId", room.get("roomId"));
            room.getAsJsonArray("productSummaryList").add(s);
            int amount = line.get("amount").getAsInt();
            room.addProperty("count", room.getAsJsonArray("productSummaryList").size());
            room.addProperty("roomPrice", room.get("roomPrice").getAsDouble() + amount * p.get("price").getAsDouble());
            room.addProperty("originalPrice", room.get("originalPrice").getAsDouble() + amount * s.get("priceMarket").getAsDouble());
        }
        JsonObject obj = new JsonObject();
        obj.add("onSlaveProduct", new com.google.gson.Gson().toJsonTree(rooms.values()));
        obj.add("offSlaveProduct", off);
        return obj;
    }

    // ---- products ----

    private static JsonObject product(Store store, JsonObject line) {
        return product(store, line.get("productId").getAsString());
    }

    static JsonObject product(Store store, String id) {
        JsonObject p = store.find("products", "id", id);
        if (p == null) {
            p = store.find("artworks", "id", id); // the cart sells artworks too
        }
        if (p == null) {
            throw new Envelope.Failure(Envelope.FAILED, "商品不存在");
        }
        return p;
    }

    static boolean onSale(JsonObject product) {
        return product.has("status") && product.get("status").getAsInt() == 1 && stock(product) > 0;
    }

    static int stock(JsonObject product) {
        return product.has("stock") ? product.get("stock").getAsInt() : 0;
    }

    /** ProductSummary of a product, or of an artwork (its one image, its price as the market price). */
    static JsonObject summary(JsonObject p) {
        JsonObject s = new JsonObject();
        s.add("productId", p.get("id"));
        s.add("name", p.get("name"));
        JsonArray image = new JsonArray();
        image.add(p.get("image"));
        s.add("pictureUrlOriginal", p.has("pictures") ? p.get("pictures") : image);
        s.add("priceCurrent", p.get("price"));
        s.add("priceMarket", p.has("priceMarket") ? p.get("priceMarket") : p.get("price"));
        s.add("firstContentsName", p.get("category"));
        s.add("secondContentsName", p.get("firstContentsName"));
        s.addProperty("status", onSale(p) ? 1 : 0);
        return s;
    }

    static String price(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** The product, suit or space a consult or comment request names (productId with type). */
    private static JsonObject target(Req req) {
        ConsultKind kind = kind(req);
        JsonObject item = req.store.find(kind.collection, "id", req.required("编号", "productId"));
        if (item == null) {
            throw new Envelope.Failure(Envelope.FAILED, "商品不存在");
        }
        return item;
    }

    private static ConsultKind kind(Req req) {
        int type = req.integer(3, "type");
        return ConsultKind.values()[Math.max(1, Math.min(3, type)) - 1];
    }

    /** The consults or comments of an item, newest first. */
    private static JsonArray of(Store store, String collection, JsonObject item, ConsultKind kind) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.collection(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("targetId").getAsString().equals(item.get("id").getAsString()) && kind.type().equals(o.get("type").getAsString())) {
                list.add(o);
            }
        }
        JsonArray newest = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            newest.add(list.get(i));
        }
        return newest;
    }

    /** One page (pageNo from 1, pageSize) of a list, with the number of pages. */
    static JsonObject page(Req req, JsonArray all, String listName, String pagesName) {
        int size = Math.max(1, req.integer(10, "pageSize"));
        int no = Math.max(1, req.integer(1, "pageNo", "pageNum"));
        JsonArray list = new JsonArray();
        for (int i = (no - 1) * size; i < Math.min(all.size(), no * size); i++) {
            list.add(all.get(i));
        }
        JsonObject obj = new JsonObject();
        obj.add(listName, list);
        obj.addProperty(pagesName, (all.size() + size - 1) / size);
        return obj;
    }

    private static JsonObject favourite(Store store, String mobile, String type, String id) {
        for (JsonElement e : store.collection("favourites")) {
            JsonObject f = e.getAsJsonObject();
            if (mobile.equals(f.get("mobile").getAsString()) && type.equals(f.get("type").getAsString())
                    && id.equals(f.get("targetId").getAsString())) {
                return f;
            }
        }
        return null;
    }

    // ---- suits and spaces ----

    private static JsonObject item(Store store, ConsultKind kind, String id) {
        JsonObject o = store.find(kind.collection, "id", id);
        if (o == null) {
            throw new Envelope.Failure(Envelope.FAILED, kind == ConsultKind.SUIT ? "套装不存在" : "空间不存在");
        }
        return o;
    }

    /** The spaces that name the suit, which hold products. */
    private static List<JsonObject> spacesOf(Store store, JsonObject suit) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.collection("spaces")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("productIds") && o.getAsJsonArray("suitIds").contains(suit.get("id"))) {
                list.add(o);
            }
        }
        return list;
    }

    private static JsonObject suitOf(Store store, JsonObject space) {
        return store.find("suits", "id", space.getAsJsonArray("suitIds").get(0).getAsString());
    }

    /** The suits of a house type. */
    private static List<JsonObject> suitsOf(Store store, JsonObject house) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.collection("suits")) {
            if (e.getAsJsonObject().get("houseTypeId").equals(house.get("id"))) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The experience store of the suit's house type. */
    private static JsonObject storeOf(Store store, JsonObject suit) {
        JsonObject house = store.find("houseTypes", "id", suit.get("houseTypeId").getAsString());
        return house == null ? null : store.find("experStores", "id", house.get("esId").getAsString());
    }

    /** The sum of a field (price or priceMarket) over the space's products, one of each. */
    private static double spacePrice(Store store, JsonObject space, String field) {
        double sum = 0;
        for (JsonElement id : space.getAsJsonArray("productIds")) {
            sum += product(store, id.getAsString()).get(field).getAsDouble();
        }
        return sum;
    }

    private static JsonArray summaries(Store store, JsonObject space) {
        JsonArray list = new JsonArray();
        for (JsonElement id : space.getAsJsonArray("productIds")) {
            JsonObject s = summary(product(store, id.getAsString()));
            s.add("roomId", space.get("id"));
            s.addProperty("productCount", 1);
            list.add(s);
        }
        return list;
    }

    /** Room: a space of a suit as booking reads it. */
    private static JsonObject room(Store store, JsonObject space) {
        JsonObject r = new JsonObject();
        r.add("roomId", space.get("id"));
        r.add("name", space.get("name"));
        r.add("productSummaryList", summaries(store, space));
        r.addProperty("count", space.getAsJsonArray("productIds").size());
        r.add("urls", space.get("pictures"));
        r.addProperty("roomPrice", spacePrice(store, space, "price"));
        r.addProperty("originalPrice", spacePrice(store, space, "priceMarket"));
        r.add("suitName", suitOf(store, space).get("name"));
        return r;
    }

    /** SuitRoom: a space with its pictures and products. */
    private static JsonObject suitRoom(Store store, JsonObject space) {
        JsonObject suit = suitOf(store, space);
        JsonArray images = new JsonArray();
        for (JsonElement url : space.getAsJsonArray("pictures")) {
            JsonObject i = new JsonObject();
            i.add("roomId", space.get("id"));
            i.add("imageUrl", url);
            images.add(i);
        }
        JsonArray products = new JsonArray();
        JsonArray brands = new JsonArray();
        JsonArray materials = new JsonArray();
        for (JsonElement id : space.getAsJsonArray("productIds")) {
            JsonObject p = product(store, id.getAsString());
            JsonObject sp = new JsonObject();
            sp.add("productImage", p.get("image"));
            sp.addProperty("productCount", "1");
            sp.add("productName", p.get("name"));
            sp.add("brand", p.get("brand"));
            sp.add("style", suit.get("style"));
            sp.add("material", p.get("material"));
            products.add(sp);
            brands.add(p.get("brand"));
            materials.add(p.get("material"));
        }
        JsonArray styles = new JsonArray();
        styles.add(suit.get("style"));
        JsonObject r = new JsonObject();
        r.add("roomId", space.get("id"));
        r.add("roomType", space.get("name"));
        r.add("roomName", space.get("name"));
        r.add("imagelist", images);
        r.add("imageAlllist", images);
        r.add("firstImage", space.getAsJsonArray("pictures").get(0));
        r.add("productList", products);
        r.addProperty("roomProductCount", String.valueOf(products.size()));
        r.addProperty("roomPrice", spacePrice(store, space, "price"));
        r.add("roomArea", space.get("area"));
        r.add("suitStyle", suit.get("style"));
        r.add("styleList", styles);
        r.add("brandList", brands);
        r.add("materialList", materials);
        return r;
    }

    /** Space: a space as its detail and the space lists read it. */
    private static JsonObject space(Store store, JsonObject space) {
        JsonObject suit = suitOf(store, space);
        JsonObject s = new JsonObject();
        s.add("roomId", space.get("id"));
        s.add("name", space.get("name"));
        s.add("suitName", suit.get("name"));
        s.add("styleName", suit.get("style"));
        s.add("imageList", space.get("pictures"));
        s.addProperty("roomAttr", roomAttr(store, space));
        s.addProperty("roomPrice", spacePrice(store, space, "price"));
        s.addProperty("originalPrice", spacePrice(store, space, "priceMarket"));
        s.add("productSummaryList", summaries(store, space));
        s.add("sales", space.get("sales"));
        s.addProperty("sets", space.getAsJsonArray("productIds").size());
        s.addProperty("consultCount", of(store, "consults", space, ConsultKind.SPACE).size());
        s.addProperty("commentCount", of(store, "comments", space, ConsultKind.SPACE).size());
        return s;
    }

    /** A space's area and its suit's style, as the space lists show them under its name. */
    static String roomAttr(Store store, JsonObject space) {
        return space.get("area").getAsString() + "㎡ " + suitOf(store, space).get("style").getAsString();
    }

    /** SearchResult: a suit or space in a list of recommendations. */
    private static JsonObject recommended(JsonObject item, JsonElement image) {
        JsonObject r = new JsonObject();
        r.add("sid", item.get("id"));
        r.add("image", image);
        r.add("name", item.get("name"));
        r.add("price", item.get("price"));
        return r;
    }

    private static JsonObject recommendations(JsonArray same, JsonArray like) {
        JsonObject obj = new JsonObject();
        obj.add("sameHouse", same);
        obj.add("guessYouLike", like);
        return obj;
    }

    /** The chosen filter ids of the request, leaving out the "any" options of the tree. */
    private static List<String> chosen(Req req, String tree) {
        List<String> chosen = new ArrayList<>();
        if (req.params.has("filterIdList")) {
            req.params.getAsJsonArray("filterIdList").forEach(id -> {
                JsonObject node = filterNode(req.store.collection(tree), id.getAsString());
                if (node == null || !node.has("any")) {
                    chosen.add(id.getAsString());
                }
            });
        }
        return chosen;
    }

    /** MultiSuit: a suit in a list. */
    private static JsonObject multiSuit(Store store, JsonObject suit) {
        JsonObject m = new JsonObject();
        m.add("suitId", suit.get("id"));
        m.add("status", suit.get("status"));
        m.add("suitFImages", suit.get("image"));
        m.add("suitName", suit.get("name"));
        m.add("houseName", store.find("houseTypes", "id", suit.get("houseTypeId").getAsString()).get("name"));
        m.add("price", suit.get("price"));
        m.add("avatar", suit.get("designerImg"));
        return m;
    }

    /** The items of a collection whose name holds the word (all of them for no word). */
    private static List<JsonObject> named(Store store, String collection, String word) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.collection(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (word == null || o.get("name").getAsString().contains(word)) {
                list.add(o);
            }
        }
        return list;
    }

    /** Whether the suit or product has every chosen filter id. */
    private static boolean filtered(JsonObject suit, List<String> chosen) {
        for (String id : chosen) {
            if (!suit.has("filterIds") || !suit.getAsJsonArray("filterIds").contains(new com.google.gson.JsonPrimitive(Long.parseLong(id)))) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject filterNode(JsonArray nodes, String menuId) {
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            JsonObject found = menuId.equals(n.get("menuId").getAsString()) ? n
                    : n.has("children") ? filterNode(n.getAsJsonArray("children"), menuId) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ---- orders ----

    /**
     * Books the products of orderList (at their prices), or of the rooms of roomList kept of the suit
     * compositeProductId or the space roomId, priced as the booking shows them: the whole suit (or space) at its price,
     * part of a suit at the kept rooms' prices. The user needs an address; a cash coupon (isUseCoupon 1) takes off
     * up to the user's coupon balance, and a voucher (voucherId) its value, after which it is used up.
     */
    private static Object submit(Req req, ConsultKind kind) {
        String mobile = mobile(req);
        List<JsonObject> address = addresses(req.store, mobile);
        if (address.isEmpty()) {
            throw new Envelope.Failure(Envelope.FAILED, "请填写收货地址");
        }
        JsonArray lines = new JsonArray();
        String title;
        double price = 0;
        if (kind == ConsultKind.PRODUCT) {
            JsonArray list = req.params.getAsJsonArray("orderList");
            if (list == null || list.size() == 0) {
                throw new Envelope.Failure(Envelope.FAILED, "请选择商品");
            }
            for (JsonElement e : list) {
                JsonObject o = e.getAsJsonObject();
                lines.add(line(product(req.store, o.get("productId").getAsString()), o.get("amount").getAsInt()));
            }
            title = lines.get(0).getAsJsonObject().get("name").getAsString();
            for (JsonElement l : lines) {
                JsonObject o = l.getAsJsonObject();
                price += o.get("price").getAsDouble() * o.get("amount").getAsInt();
            }
        } else {
            String id = kind == ConsultKind.SUIT ? req.required("套装", "compositeProductId") : req.str("roomId");
            if (id == null && req.params.has("roomList") && req.params.getAsJsonArray("roomList").size() > 0) {
                id = req.params.getAsJsonArray("roomList").get(0).getAsJsonObject().get("roomId").getAsString();
            }
            JsonObject item = id == null ? null : req.store.find(kind.collection, "id", id);
            if (item == null) {
                throw new Envelope.Failure(Envelope.FAILED, "商品不存在");
            }
            title = item.get("name").getAsString();
            List<JsonObject> rooms = kind == ConsultKind.SUIT ? spacesOf(req.store, item) : java.util.Collections.singletonList(item);
            JsonArray roomList = req.params.getAsJsonArray("roomList");
            List<JsonObject> kept = new ArrayList<>();
            for (JsonObject room : rooms) {
                boolean listed = roomList == null;
                for (JsonElement r : roomList == null ? new JsonArray() : roomList) {
                    listed |= r.getAsJsonObject().get("roomId").getAsString().equals(room.get("id").getAsString());
                }
                if (listed) {
                    kept.add(room);
                    price += spacePrice(req.store, room, "price");
                    for (JsonElement pid : room.getAsJsonArray("productIds")) {
                        lines.add(line(product(req.store, pid.getAsString()), 1));
                    }
                }
            }
            if (kept.isEmpty()) {
                throw new Envelope.Failure(Envelope.FAILED, "请选择商品");
            }
            if (kind == ConsultKind.SUIT && kept.size() == rooms.size()) {
                price = item.get("price").getAsDouble();
            }
        }
        double coupon = 0;
        if (req.integer(0, "isUseCoupon") == 1) {
            coupon = Math.min(PersonalEndpoints.couponBalance(req, req.user()), price);
        }
        JsonObject voucher = req.store.find("vouchers", "id", String.valueOf(req.integer(0, "voucherId")));
        if (voucher != null && voucher.get("mobile").getAsString().equals(mobile) && voucher.get("statusDisplay").getAsInt() == 1) {
            coupon = Math.min(coupon + voucher.get("parValue").getAsDouble(), price);
            voucher.addProperty("statusDisplay", 3); // 失效
        }
        Date now = new Date();
        JsonObject order = new JsonObject();
        order.addProperty("orderNum", new SimpleDateFormat("yyyyMMdd").format(now) + (req.store.collection("orders").size() + 100001));
        order.addProperty("mobile", mobile);
        order.addProperty("orderType", SHOP_ORDER);
        order.addProperty("title", title);
        order.addProperty("orderPrice", price);
        order.addProperty("couponPay", coupon);
        order.add("lines", lines);
        order.add("address", address.get(0));
        order.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        req.store.add("orders", order);
        JsonObject obj = new JsonObject();
        obj.add("orderId", order.get("orderNum"));
        return Envelope.ok(obj);
    }

    private static JsonObject line(JsonObject product, int amount) {
        if (amount < 1) {
            throw new Envelope.Failure(Envelope.FAILED, "商品数量不能少于1");
        }
        if (!onSale(product) || amount > stock(product)) {
            throw new Envelope.Failure(Envelope.FAILED, product.get("name").getAsString() + "库存不足");
        }
        JsonObject l = new JsonObject();
        l.add("productId", product.get("id"));
        l.add("name", product.get("name"));
        l.add("price", product.get("price"));
        l.addProperty("amount", amount);
        return l;
    }

    private static List<JsonObject> addresses(Store store, String mobile) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.collection("addresses")) {
            if (mobile.equals(e.getAsJsonObject().get("mobile").getAsString())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    // ---- users ----

    static String mobile(Req req) {
        return req.user().get("mobile").getAsString();
    }

    /** The signed-in user's phone, or null for a visitor. */
    static String signedIn(Req req) {
        return req.str("accessToken") == null ? null : mobile(req);
    }
}
