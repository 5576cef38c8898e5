/*
 * Registers the personal-screen endpoints: at registration the seed's "personal" collections are
 * copied into the store, and the handlers then read and change the signed-in user's records,
 * matched to the account by "mobile" through mine. Coin balances are summed from "ajbRecords",
 * where spendCoins adds debits. Vouchers come from the coupon centre or a friend's invite code,
 * and either path refuses a couponId the user already holds. A user's invite code is made from the
 * userId the first time it is asked for, and the coffer and SMS texts embed it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The personal and account screens' endpoints: profile (nickname, avatar, completeness), feedback,
 * addresses with the province tree, favourites (types 1 suit, 2 room, 3 single, 4 strategy, 5 case,
 * 6 picture album), browsing history, coins, the coupon centre, vouchers, invite codes, the little
 * coffer, inviting contacts by SMS, an adviser's customers and the read marks of pushed messages.
 * Seeded from the seed file's "personal" key: its "collections" join the store's, its other values
 * (province tree, coin help, coffer activity) are read as they are.
 */
public class PersonalEndpoints implements Module {
    private static final String PHONE = "1\\d{10}";

    @Override
    public void register(BackendServer server) {
        Store store = server.store();
        JsonObject seed = store.seed("personal").getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("collections").entrySet()) {
            store.collection(e.getKey()).addAll(e.getValue().getAsJsonArray().deepCopy());
        }

        // ---- profile ----
        server.api("account/changeNick", req -> {
            JsonObject account = req.user();
            String nick = req.str("newNick");
            if (nick == null || nick.trim().isEmpty()) {
                return Envelope.fail(Envelope.FAILED, "昵称不能为空");
            }
            if (nick.length() > 20) {
                return Envelope.fail(Envelope.FAILED, "昵称不能超过20个字");
            }
            account.addProperty("nickName", nick.trim());
            return Envelope.ok();
        });
        server.api("account/changeavatar", req -> {
            JsonObject account = req.user();
            account.addProperty("avatar", req.required("头像", "newAvatar"));
            return Envelope.ok();
        });
        server.api("account/checkUserInfo", req -> Envelope.ok(completeness(req, req.user())));
        server.api("my/config", req -> {
            JsonObject account = req.user();
            JsonObject obj = completeness(req, account);
            obj.remove("idCardCertification");
            obj.addProperty("adviserFlag", adviser(seed, account));
            JsonObject address = address(req, account);
            if (address != null) {
                obj.add("receiveAddress", address);
            }
            return Envelope.ok(obj);
        });
        server.api("productprogram/judgeAdviserQualification", req -> {
            JsonObject obj = new JsonObject();
            obj.addProperty("adviserFlag", adviser(seed, req.user()));
            return Envelope.ok(obj);
        });
        server.api("account/feedback/add", req -> {
            JsonObject account = req.user();
            String content = req.str("content");
            if (content == null || content.trim().isEmpty()) {
                return Envelope.fail(Envelope.FAILED, "请填写反馈内容");
            }
            String phone = req.str("phoneNumber");
            if (phone != null && !phone.matches(PHONE)) {
                return Envelope.fail(Envelope.FAILED, "手机号格式不正确");
            }
            JsonObject feedback = new JsonObject();
            feedback.add("mobile", account.get("mobile"));
            feedback.addProperty("phoneNumber", phone);
            feedback.addProperty("content", content);
            feedback.addProperty("type", req.integer(0, "type"));
            feedback = req.store.add("feedback", feedback);
            JsonObject obj = new JsonObject();
            obj.add("feedbackId", feedback.get("id"));
            return Envelope.ok(obj);
        });

        // ---- addresses: one per user, its area picked from the province tree ----
        server.api("address/queryAddress", req -> {
            JsonObject account = req.user();
            JsonObject obj = new JsonObject();
            obj.add("PList", seed.get("provinces"));
            JsonObject address = mine(req, "addresses", account).stream().findFirst().orElse(null);
            if (address != null) {
                obj.add("pcdIds", address.get("pcdIds"));
            }
            return Envelope.ok(obj);
        });
        server.api("address/saveAddress", req -> {
            JsonObject account = req.user();
            // the area's names, under the key fastjson writes for getPCDSName ("pCDSName") or another casing of it
            JsonElement names = null;
            for (Map.Entry<String, JsonElement> e : req.params.entrySet()) {
                if (e.getKey().equalsIgnoreCase("pcdsName")) {
                    names = e.getValue();
                }
            }
            String name = req.str("purchaserName");
            String tel = req.str("purchaserTel");
            if (name == null || tel == null || names == null || !names.isJsonObject()) {
                return Envelope.fail(Envelope.FAILED, "请填写完整的收货信息");
            }
            if (!tel.matches(PHONE)) {
                return Envelope.fail(Envelope.FAILED, "手机号格式不正确");
            }
            JsonObject pcd = names.getAsJsonObject();
            String street = pcd.has("streetName") ? pcd.get("streetName").getAsString().trim() : "";
            JsonObject ids = pcdIds(seed.getAsJsonArray("provinces"), str(pcd, "provinceName"), str(pcd, "cityName"), str(pcd, "districtName"));
            if (ids == null) {
                return Envelope.fail(Envelope.FAILED, "请选择所在地区");
            }
            if (street.isEmpty()) {
                return Envelope.fail(Envelope.FAILED, "请填写详细地址");
            }
            for (JsonObject old : mine(req, "addresses", account)) {
                req.store.collection("addresses").remove(old);
            }
            JsonObject address = new JsonObject();
            address.add("mobile", account.get("mobile"));
            address.addProperty("purchaserName", name);
            address.addProperty("purchaserTel", tel);
            address.addProperty("pcdAddress", str(pcd, "provinceName") + " " + str(pcd, "cityName") + " " + str(pcd, "districtName"));
            address.addProperty("street", street);
            address.add("areaId", ids.get("districtId"));
            address.add("pcdIds", ids);
            req.store.add("addresses", address);
            return Envelope.ok();
        });
        server.api("address/selAddress", req -> {
            JsonObject address = address(req, req.user());
            return address == null ? Envelope.ok() : Envelope.ok(address);
        });

        // ---- favourites ----
        server.api("my/favorites", req -> {
            JsonObject account = req.user();
            int size = req.integer(10, "pageSize");
            List<JsonObject> mine = mine(req, "favourites", account);
            JsonObject obj = new JsonObject();
            obj.addProperty("productCount", mine.stream().filter(f -> type(f) <= 3).count());
            obj.addProperty("inspirationCount", mine.stream().filter(f -> type(f) > 3).count());
            String[] keys = {"suitFavoritesResponse", "roomFavoritesResponse", "singleFavoritesResponse",
                    "strategyFavoritesResponse", "caseFavoritesResponse", "alumFavoritesResponse"};
            for (int type = 1; type <= 6; type++) {
                obj.add(keys[type - 1], favourites(req, account, type, 1, size));
            }
            return Envelope.ok(obj);
        });
        server.api("my/moreUserFavorites", req -> Envelope.ok(favourites(req, req.user(), req.integer(3, "type"),
                req.integer(1, "pageNo"), req.integer(10, "pageSize"))));
        // the product lists (suits, rooms, singles) share one "clear" action: it empties the three
        server.api("my/clearFavorites", req -> {
            JsonObject account = req.user();
            for (JsonObject f : mine(req, "favourites", account)) {
                if (type(f) <= 3) {
                    req.store.collection("favourites").remove(f);
                }
            }
            return Envelope.ok();
        });

        // ---- history: the app keeps the ids, the backend gives their summaries ----
        server.api("history/single", req -> history(req, "productIds", "products", "singleList"));
        server.api("history/space", req -> history(req, "roomIds", "spaces", "roomList"));
        server.api("history/suit", req -> history(req, "suitIds", "suits", "suitList"));

        // ---- coins, coupons and vouchers ----
        server.api("my/ajb", req -> {
            JsonObject account = req.user();
            JsonArray records = new JsonArray();
            mine(req, "ajbRecords", account).forEach(records::add);
            JsonObject page = new JsonObject();
            page.add("list", records);
            JsonObject vo = new JsonObject();
            vo.addProperty("amount", coins(req.store, account));
            vo.add("endTime", seed.get("ajbEndTime"));
            vo.addProperty("expiredDesc", "爱家币将于" + seed.get("ajbEndTime").getAsString() + "过期");
            JsonObject obj = new JsonObject();
            obj.add("ajbRecordPage", page);
            obj.add("ajbAccountVo", vo);
            return Envelope.ok(obj);
        });
        server.api("my/accountinfo", req -> Envelope.ok(accountInfo(req, req.user())));
        server.api("dic/getAjbHelpDesc", req -> {
            JsonObject obj = new JsonObject();
            obj.add("remarkList", seed.get("ajbHelp"));
            return Envelope.ok(obj);
        });
        server.api("voucher/getAllVoucherList", req -> {
            JsonObject obj = new JsonObject();
            obj.add("voucherList", vouchers(req, req.user(), false));
            return Envelope.ok(obj);
        });
        // 领券中心: each coupon shows 1 (receive now) or 2 (received by this user)
        server.api("cashCoupon/couponList", req -> {
            JsonObject account = req.user();
            JsonArray list = new JsonArray();
            for (JsonElement e : req.store.collection("centerCoupons")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("status", received(req, account, c.get("couponId").getAsString()) ? 2 : 1);
                list.add(c);
            }
            JsonObject obj = new JsonObject();
            obj.add("couponList", list);
            obj.add("headImage", seed.get("couponHeadImage"));
            return Envelope.ok(obj);
        });
        server.api("cashCoupon/receiveCoupon", req -> {
            JsonObject account = req.user();
            String id = req.required("couponId", "couponId");
            JsonObject coupon = req.store.find("centerCoupons", "couponId", id);
            if (coupon == null) {
                return Envelope.fail(2014, "券不存在");
            }
            if (received(req, account, id)) {
                return Envelope.fail(2005, "您已领取过该券");
            }
            req.store.add("vouchers", voucher(account, coupon, id));
            return Envelope.ok();
        });
        // 邀请码: one per user, made on first ask; a friend's code gives the invite voucher once
        server.api("boe/getInviteCode", req -> {
            JsonObject obj = new JsonObject();
            obj.addProperty("inviteCode", inviteCode(req, req.user()));
            return Envelope.ok(obj);
        });
        server.api("boe/getBoeVoucher", req -> {
            JsonObject account = req.user();
            String code = req.required("邀请码", "inviteCode").toUpperCase();
            JsonObject owner = null;
            for (JsonElement e : req.store.collection("inviteCodes")) {
                if (e.getAsJsonObject().get("inviteCode").getAsString().equals(code)) {
                    owner = e.getAsJsonObject();
                }
            }
            if (owner == null || owner.get("mobile").equals(account.get("mobile"))) {
                return Envelope.fail(2004, "邀请码不存在");
            }
            JsonObject coupon = seed.getAsJsonObject("inviteVoucher");
            if (received(req, account, coupon.get("couponId").getAsString())) {
                return Envelope.fail(2005, "用户已领过券");
            }
            if (owner.get("used").getAsInt() >= seed.get("inviteCodeUses").getAsInt()) {
                return Envelope.fail(2002, "邀请码使用次数已满");
            }
            owner.addProperty("used", owner.get("used").getAsInt() + 1);
            req.store.add("vouchers", voucher(account, coupon, coupon.get("couponId").getAsString()));
            return Envelope.ok(new JsonObject());
        });

        // ---- little coffer, inviting by SMS, customers ----
        server.api("general/queryActivityByCondition", req -> {
            String code = inviteCode(req, req.user());
            String text = seed.get("coffer").toString().replace("{code}", code).replace("{server}", req.store.serverUrl());
            return Envelope.ok(com.google.gson.JsonParser.parseString(text));
        });
        server.api("general/sendSMS", req -> {
            JsonObject account = req.user();
            JsonElement mobiles = req.params.get("mobiles");
            if (mobiles == null || !mobiles.isJsonArray() || mobiles.getAsJsonArray().size() == 0) {
                return Envelope.fail(Envelope.FAILED, "请选择联系人");
            }
            for (JsonElement m : mobiles.getAsJsonArray()) {
                if (!m.getAsString().replaceAll("[\\s-]", "").replaceFirst("^\\+?86", "").matches(PHONE)) {
                    return Envelope.fail(Envelope.FAILED, "手机号格式不正确: " + m.getAsString());
                }
            }
            String code = inviteCode(req, account);
            for (JsonElement m : mobiles.getAsJsonArray()) {
                System.out.println("[sms] to " + m.getAsString() + ": " + account.get("nickName").getAsString()
                        + "邀请您注册，邀请码 " + code + " " + req.store.serverUrl() + "m/invite/?code=" + code);
            }
            return Envelope.ok(new JsonObject()); // the result the app reads, HttpSendSMSResponse, has no fields
        });
        server.api("sales/bind", req -> {
            JsonObject account = req.user();
            String mobile = req.required("手机号", "mobile");
            if (!mobile.matches(PHONE)) {
                return Envelope.fail(Envelope.FAILED, "手机号格式不正确");
            }
            if (req.store.find("customers", "mobile", mobile) != null) {
                return Envelope.fail(Envelope.FAILED, "该客户已被绑定");
            }
            JsonObject customer = new JsonObject();
            customer.addProperty("adviser", account.get("mobile").getAsString());
            customer.addProperty("mobile", mobile);
            customer.addProperty("status", req.store.account(mobile) != null ? 2 : 1);
            customer.addProperty("date", java.time.LocalDate.now().toString());
            customer.addProperty("avatar", "");
            customer.addProperty("desc", req.store.account(mobile) != null ? "已注册" : "已邀请");
            req.store.add("customers", customer);
            return Envelope.ok();
        });
        server.api("sales/home", req -> {
            JsonObject account = req.user();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : req.store.collection("customers")) {
                if (e.getAsJsonObject().get("adviser").getAsString().equals(account.get("mobile").getAsString())) {
                    mine.add(e.getAsJsonObject());
                }
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("inviteUrl", req.store.serverUrl() + "m/invite/?code=" + inviteCode(req, account));
            obj.addProperty("invited", mine.stream().filter(c -> c.get("status").getAsInt() == 1).count());
            obj.addProperty("bound", mine.stream().filter(c -> c.get("status").getAsInt() == 2).count());
            obj.addProperty("customerCount", mine.size());
            obj.add("customerInfoList", page(mine, req.integer(1, "from"), 10));
            return Envelope.ok(obj);
        });

        // ---- pushed personal messages: the ones the app has shown are marked read ----
        server.api("push/updatePersonalMessageList", req -> {
            JsonObject account = req.user();
            JsonElement ids = req.params.get("msgIdList");
            int marked = 0;
            if (ids != null && ids.isJsonArray()) {
                for (JsonObject m : mine(req, "messages", account)) {
                    if (ids.getAsJsonArray().contains(m.get("msgId"))) {
                        m.addProperty("read", true);
                        marked++;
                    }
                }
            }
            return marked > 0 ? Envelope.ok() : Envelope.fail(Envelope.FAILED, "消息不存在");
        });
    }

    /** Items of a collection whose "mobile" is the user's. */
    static List<JsonObject> mine(Req req, String collection, JsonObject account) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : req.store.collection(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("mobile") && o.get("mobile").equals(account.get("mobile"))) {
                out.add(o);
            }
        }
        return out;
    }

    /** HttpRemainResponse: the coupon balance, the usable vouchers and the coins (my/accountinfo, cashCoupon/queryAccountMoney). */
    static JsonObject accountInfo(Req req, JsonObject account) {
        JsonObject cash = new JsonObject();
        cash.addProperty("usableMoney", couponBalance(req, account));
        JsonArray cashAccount = new JsonArray();
        cashAccount.add(cash);
        JsonObject obj = new JsonObject();
        obj.add("cashAccount", cashAccount);
        obj.add("voucherEnableList", vouchers(req, account, true));
        obj.addProperty("ajbAmount", coins(req.store, account));
        return obj;
    }

    /** The user's 爱家币: what the records (collection "ajbRecords", as my/ajb lists them) add up to. */
    static int coins(Store store, JsonObject account) {
        int sum = 0;
        for (JsonObject r : ContentEndpoints.items(store, "ajbRecords")) {
            if (r.get("mobile").equals(account.get("mobile"))) {
                sum += (r.get("direction").getAsInt() == 1 ? 1 : -1) * r.get("amount").getAsInt();
            }
        }
        return sum;
    }

    /** Takes coins off for an order: a record of the amount, so every balance shows it. */
    static void spendCoins(Store store, JsonObject account, int amount, String remark) {
        if (amount <= 0) {
            return;
        }
        JsonObject r = new JsonObject();
        r.add("mobile", account.get("mobile"));
        r.addProperty("direction", 0);
        r.addProperty("amount", amount);
        r.addProperty("remark", remark);
        r.addProperty("createTimeStr", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        store.add("ajbRecords", r);
    }

    /** 爱家币 a yuan. */
    static int exRate(Store store) {
        return store.seed("personal").getAsJsonObject().get("ajbExRate").getAsInt();
    }

    /** What the user's cash coupons add up to. */
    static double couponBalance(Req req, JsonObject account) {
        double sum = 0;
        for (JsonObject c : mine(req, "coupons", account)) {
            sum += c.get("totalMoney").getAsDouble();
        }
        return sum;
    }

    private static JsonArray page(List<JsonObject> items, int pageNo, int pageSize) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * pageSize); i < Math.min(items.size(), pageNo * pageSize); i++) {
            out.add(items.get(i));
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int type(JsonObject favourite) {
        return favourite.get("type").getAsInt();
    }

    /** 置业顾问: the phones the seed names as advisers. */
    private static boolean adviser(JsonObject seed, JsonObject account) {
        return seed.getAsJsonArray("advisers").contains(account.get("mobile"));
    }

    private static JsonObject address(Req req, JsonObject account) {
        for (JsonObject a : mine(req, "addresses", account)) {
            JsonObject out = a.deepCopy();
            out.remove("mobile");
            out.remove("pcdIds");
            return out;
        }
        return null;
    }

    private static JsonObject completeness(Req req, JsonObject account) {
        JsonObject obj = new JsonObject();
        obj.addProperty("idCardCertification", account.has("idCardNum"));
        obj.addProperty("avast", str(account, "avatar") != null && !str(account, "avatar").isEmpty());
        obj.addProperty("nickName", str(account, "nickName") != null && !str(account, "nickName").isEmpty());
        obj.addProperty("userAddress", !mine(req, "addresses", account).isEmpty());
        obj.addProperty("infoComplete", obj.get("avast").getAsBoolean() && obj.get("nickName").getAsBoolean()
                && obj.get("userAddress").getAsBoolean());
        return obj;
    }

    /** The province, city and district ids of the names, or null when the tree has no such area. */
    private static JsonObject pcdIds(JsonArray provinces, String province, String city, String district) {
        for (JsonElement p : provinces) {
            if (!p.getAsJsonObject().get("provinceName").getAsString().equals(province)) {
                continue;
            }
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cityList")) {
                if (!c.getAsJsonObject().get("cityName").getAsString().equals(city)) {
                    continue;
                }
                for (JsonElement d : c.getAsJsonObject().getAsJsonArray("districtList")) {
                    if (d.getAsJsonObject().get("districtName").getAsString().equals(district)) {
                        JsonObject ids = new JsonObject();
                        ids.add("provinceId", p.getAsJsonObject().get("pid"));
                        ids.add("cityId", c.getAsJsonObject().get("cid"));
                        ids.add("districtId", d.getAsJsonObject().get("did"));
                        return ids;
                    }
                }
            }
        }
        return null;
    }

    /** A page of the user's favourites of one type, in the shape its list reads. */
    private static JsonObject favourites(Req req, JsonObject account, int type, int pageNo, int pageSize) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject f : mine(req, "favourites", account)) {
            if (type(f) != type) {
                continue;
            }
            String id = f.get("targetId").getAsString();
            JsonObject item = type == 1 ? req.store.find("suits", "id", id) : type == 2 ? req.store.find("spaces", "id", id)
                    : type == 3 ? req.store.find("products", "id", id) : type == 6 ? req.store.find("albums", "albumId", id)
                    : req.store.find("inspirations", "inspirationId", id);
            if (item == null) {
                continue;
            }
            if (type <= 3) {
                JsonObject p = new JsonObject();
                p.add("productId", item.get("id"));
                p.add("name", item.get("name"));
                // a room the store prices by none of its own gives 0, which the lists hide
                p.addProperty("priceCurrent", item.has("price") ? item.get("price").getAsDouble() : 0);
                JsonArray pictures = new JsonArray();
                if (item.has("image")) {
                    pictures.add(item.get("image"));
                }
                p.add("pictureUrlOriginal", pictures);
                p.addProperty("status", 1);
                if (type == 2) {
                    p.addProperty("roomAttr", ShopEndpoints.roomAttr(req.store, item));
                }
                item = p;
            }
            items.add(item);
        }
        if (pageSize < 1) { // none asked for (ProductCollectionFragment sets no size): all of them
            pageSize = Math.max(1, items.size());
        }
        JsonObject obj = new JsonObject();
        int pages = (items.size() + pageSize - 1) / pageSize;
        obj.addProperty("totalPages", pages);
        if (type == 6) {
            obj.addProperty("totalRecords", String.valueOf(items.size()));
        } else {
            obj.addProperty("totalRecords", items.size());
        }
        obj.add(type <= 3 ? "userProductFavorites" : type == 6 ? "pictureList" : "userInspirationFavorites", page(items, pageNo, pageSize));
        return obj;
    }

    private static Object history(Req req, String idsKey, String collection, String listKey) {
        req.user();
        JsonArray out = new JsonArray();
        JsonElement ids = req.params.get(idsKey);
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject item = req.store.find(collection, "id", id.getAsString());
                if (item == null) {
                    continue;
                }
                JsonObject o = new JsonObject();
                JsonArray images = new JsonArray();
                if (item.has("image")) {
                    images.add(item.get("image"));
                }
                switch (collection) {
                    case "products":
                        o.add("productId", item.get("id"));
                        o.add("name", item.get("name"));
                        o.add("priceCurrent", item.get("price"));
                        o.add("priceMarket", item.has("priceMarket") ? item.get("priceMarket") : item.get("price"));
                        o.add("pictureUrlOriginal", images);
                        o.addProperty("status", 1);
                        break;
                    case "spaces":
                        double price = 0; // the space's products, one of each
                        for (JsonElement p : item.has("productIds") ? item.getAsJsonArray("productIds") : new JsonArray()) {
                            price += req.store.find("products", "id", p.getAsString()).get("price").getAsDouble();
                        }
                        o.add("roomId", item.get("id"));
                        o.add("name", item.get("name"));
                        o.add("roomAttr", item.get("name"));
                        o.add("suitName", req.store.find("suits", "id", item.getAsJsonArray("suitIds").get(0).getAsString()).get("name"));
                        o.addProperty("roomPrice", price);
                        o.add("imageList", item.has("pictures") ? item.get("pictures") : images);
                        break;
                    default:
                        o.add("suitId", item.get("id"));
                        o.add("suitName", item.get("name"));
                        o.add("price", item.get("price"));
                        o.add("suitFImages", item.get("image"));
                        o.addProperty("status", 1);
                }
                out.add(o);
            }
        }
        JsonObject obj = new JsonObject();
        obj.add(listKey, out);
        return Envelope.ok(obj);
    }

    private static boolean received(Req req, JsonObject account, String couponId) {
        return mine(req, "vouchers", account).stream().anyMatch(v -> couponId.equals(str(v, "couponId")));
    }

    private static JsonObject voucher(JsonObject account, JsonObject coupon, String couponId) {
        JsonObject v = new JsonObject();
        v.add("mobile", account.get("mobile"));
        v.addProperty("couponId", couponId);
        v.add("parValue", coupon.get("couponMoney"));
        v.add("voucherName", coupon.get("couponDesc"));
        v.add("voucherDesc", coupon.get("couponDesc"));
        v.add("moneyLimitDesc", coupon.get("moneyLimitDesc"));
        v.add("timeDesc", coupon.get("timeDesc"));
        v.add("voucherRemarkList", coupon.has("voucherRemarkList") ? coupon.get("voucherRemarkList") : new JsonArray());
        v.addProperty("statusDisplay", 1);
        return v;
    }

    /** The user's vouchers; usable ones only (statusDisplay 1) when asked. */
    private static JsonArray vouchers(Req req, JsonObject account, boolean usableOnly) {
        JsonArray out = new JsonArray();
        for (JsonObject v : mine(req, "vouchers", account)) {
            if (!usableOnly || v.get("statusDisplay").getAsInt() == 1) {
                JsonObject o = v.deepCopy();
                o.remove("mobile");
                o.add("voucherId", v.get("id"));
                out.add(o);
            }
        }
        return out;
    }

    private static synchronized String inviteCode(Req req, JsonObject account) {
        for (JsonObject c : mine(req, "inviteCodes", account)) {
            return c.get("inviteCode").getAsString();
        }
        JsonObject c = new JsonObject();
        c.add("mobile", account.get("mobile"));
        c.addProperty("inviteCode", Long.toString(Long.parseLong(account.get("userId").getAsString()) * 7919 + 100000, 36).toUpperCase());
        c.addProperty("used", 0);
        req.store.add("inviteCodes", c);
        return c.get("inviteCode").getAsString();
    }
}
