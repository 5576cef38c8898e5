package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Paying orders: pay/common (PaymentAPI) and artGallery/artPay (PayArtGalleryAPI), and the pay
 * queries and split payments of order/, artorder/ and cultureOrder/ (HttpRequestURL). An order of
 * the signed-in user is paid in sub orders: each pay request makes one for the amount asked and
 * answers the channel's pay parameters (Alipay's order string; WeChat's prepay fields with the app id
 * of the "pay" seed settings, signed with a merchant key made for this run). No payment service can
 * report back to the stand-in, so a sub order is never paid: what is paid stays 0, and a sub order
 * is listed as closed (subOrderStatus 0) once its pay window has passed.
 */
public class PayEndpoints implements Module {
    /** UniversalPaymentRequest.channelSource */
    static final int CHANNEL_WECHAT = 1;
    static final int CHANNEL_ALIPAY = 2;
    /** OrderPayRecord.payType: 0 支付宝 1 微信 */
    static final int PAY_TYPE_ALIPAY = 0;
    static final int PAY_TYPE_WECHAT = 1;
    /** OrderPayRecord.subOrderStatus: 0 关闭 1 支付成功 2 支付失败 */
    static final String SUB_ORDER_CLOSED = "0";
    static final String SUB_ORDER_PAID = "1";
    static final int ART_GALLERY_ORDER = 10;

    private final SecureRandom random = new SecureRandom();
    private final String merchantKey = hex(16);

    @Override
    public void register(BackendServer server) {
        server.api("pay/common", req -> payCommon(req, null));
        server.api("artGallery/artPay", req -> payCommon(req, ART_GALLERY_ORDER));
        for (String prefix : new String[]{"order/", "artorder/"}) {
            server.api(prefix + "queryOrderPay", this::queryOrderPay);
            server.api(prefix + "createSubOrderPay", this::createSubOrderPay);
            server.api(prefix + "getSubOrderforAlipay", req -> subOrderPay(req, CHANNEL_ALIPAY));
            server.api(prefix + "getSubOrderforWechat", req -> subOrderPay(req, CHANNEL_WECHAT));
            server.api(prefix + "querySubOrderPay", this::querySubOrderPay);
        }
        server.api("artorder/getSubOrderforAlipayReform", req -> subOrderPay(req, CHANNEL_ALIPAY));
        server.api("cultureOrder/getSubOrderforWechat", req -> subOrderPay(req, CHANNEL_WECHAT));
        server.api("order/getWeChatPrepayId", req -> {
            JsonObject order = order(req, req.required("订单号", "orderId"));
            return Envelope.ok(pay(req.store, order, remain(req.store, order), CHANNEL_WECHAT));
        });
    }

    /**
     * pay/common, artGallery/artPay: the order named by orderId, or, without one, the user's order
     * of the house customerHouseId; the amount is actualPayMent, the channel channelSource.
     */
    private Object payCommon(Req req, Integer orderType) {
        String orderId = req.str("orderId");
        JsonObject order;
        if (orderId == null || "null".equals(orderId)) {
            order = houseOrder(req, req.required("订单号", "customerHouseId"));
        } else {
            order = order(req, orderId);
        }
        if (orderType != null && order.get("orderType").getAsInt() != orderType) {
            throw new Envelope.Failure(Envelope.FAILED, "订单不存在");
        }
        int channel = req.integer(0, "channelSource");
        if (channel != CHANNEL_WECHAT && channel != CHANNEL_ALIPAY) {
            throw new Envelope.Failure(Envelope.FAILED, "不支持的支付方式");
        }
        return Envelope.ok(pay(req.store, order, amount(req, order), channel));
    }

    /** getSubOrderforAlipay/Wechat: a sub order of selectSum for the order orderId. */
    private Object subOrderPay(Req req, int channel) {
        JsonObject order = order(req, req.required("订单号", "orderId"));
        return Envelope.ok(pay(req.store, order, amount(req, order), channel));
    }

    private Object queryOrderPay(Req req) {
        JsonObject order = order(req, req.required("订单号", "orderId"));
        JsonObject obj = new JsonObject();
        obj.addProperty("orderNum", order.get("orderNum").getAsString());
        // the price the pay screen pays: what the order costs after coupons and coins
        obj.addProperty("orderPrice", round(order.get("orderPrice").getAsDouble() - order.get("couponPay").getAsDouble()));
        obj.addProperty("couponPay", order.get("couponPay").getAsDouble());
        obj.addProperty("orderPay", remain(req.store, order));
        return Envelope.ok(obj);
    }

    /** The paid and remaining amounts, and the split amounts offered: the seed's ratios of what remains. */
    private Object createSubOrderPay(Req req) {
        JsonObject order = order(req, req.required("订单号", "orderId"));
        double remain = remain(req.store, order);
        JsonArray selectSum = new JsonArray();
        for (JsonElement ratio : settings(req.store).getAsJsonArray("splitRatios")) {
            double sum = round(remain * ratio.getAsDouble());
            if (sum > 0 && !selectSum.contains(new com.google.gson.JsonPrimitive(sum))) {
                selectSum.add(sum);
            }
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("orderNum", order.get("orderNum").getAsString());
        obj.addProperty("alreadyPay", paid(req.store, order));
        obj.addProperty("remainPay", remain);
        obj.add("selectSum", selectSum);
        return Envelope.ok(obj);
    }

    /** The sub orders of the order that have an outcome (paid, or closed when their pay window passed). */
    private Object querySubOrderPay(Req req) {
        JsonObject order = order(req, req.required("订单号", "orderId"));
        String orderNum = order.get("orderNum").getAsString();
        long window = settings(req.store).get("payWindowSeconds").getAsLong() * 1000L;
        JsonArray records = new JsonArray();
        for (JsonElement e : req.store.collection("subOrders")) {
            JsonObject sub = e.getAsJsonObject();
            if (!orderNum.equals(sub.get("orderNum").getAsString())) {
                continue;
            }
            String status = sub.has("subOrderStatus") ? sub.get("subOrderStatus").getAsString()
                    : System.currentTimeMillis() > sub.get("createdAt").getAsLong() + window ? SUB_ORDER_CLOSED : null;
            if (status != null) {
                JsonObject record = new JsonObject();
                record.addProperty("payType", sub.get("payType").getAsInt());
                record.addProperty("payMoney", sub.get("payMoney").getAsDouble());
                record.addProperty("createTime", sub.get("createTime").getAsString());
                record.addProperty("subOrderStatus", status);
                records.add(record);
            }
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("orderNum", orderNum);
        obj.add("orderPayRecord", records);
        obj.addProperty("totalRecords", records.size());
        return Envelope.ok(obj);
    }

    // ---- orders and amounts ----

    private static JsonObject settings(Store store) {
        return store.seed("pay").getAsJsonObject();
    }

    /** The signed-in user's order with this number. */
    private static JsonObject order(Req req, String orderNum) {
        String mobile = req.user().get("mobile").getAsString();
        JsonObject order = req.store.find("orders", "orderNum", orderNum);
        if (order == null || !mobile.equals(order.get("mobile").getAsString())) {
            throw new Envelope.Failure(Envelope.FAILED, "订单不存在");
        }
        return order;
    }

    /** The signed-in user's order of this house that still has something to pay. */
    private static JsonObject houseOrder(Req req, String houseId) {
        String mobile = req.user().get("mobile").getAsString();
        for (JsonElement e : req.store.collection("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (mobile.equals(order.get("mobile").getAsString()) && order.has("houseId")
                    && houseId.equals(order.get("houseId").getAsString()) && remain(req.store, order) > 0) {
                return order;
            }
        }
        throw new Envelope.Failure(Envelope.FAILED, "订单不存在");
    }

    private static double paid(Store store, JsonObject order) {
        double paid = 0;
        for (JsonElement e : store.collection("subOrders")) {
            JsonObject sub = e.getAsJsonObject();
            if (sub.get("orderNum").getAsString().equals(order.get("orderNum").getAsString())
                    && sub.has("subOrderStatus") && SUB_ORDER_PAID.equals(sub.get("subOrderStatus").getAsString())) {
                paid += sub.get("payMoney").getAsDouble();
            }
        }
        return round(paid);
    }

    private static double remain(Store store, JsonObject order) {
        return round(order.get("orderPrice").getAsDouble() - order.get("couponPay").getAsDouble() - paid(store, order));
    }

    /** The amount asked (actualPayMent, or selectSum of a split payment): more than 0 and at most what remains. */
    private static double amount(Req req, JsonObject order) {
        String asked = req.str("actualPayMent", "selectSum");
        double amount;
        try {
            amount = asked == null ? 0 : round(Double.parseDouble(asked));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        double remain = remain(req.store, order);
        if (remain <= 0) {
            throw new Envelope.Failure(Envelope.FAILED, "订单已支付");
        }
        if (amount <= 0 || amount > remain) {
            throw new Envelope.Failure(Envelope.FAILED, "支付金额有误");
        }
        return amount;
    }

    private static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    // ---- sub orders and the channels' pay parameters ----

    /** Makes a sub order of the amount and answers the channel's parameters for it. */
    private JsonObject pay(Store store, JsonObject order, double amount, int channel) {
        Date now = new Date();
        JsonObject sub = new JsonObject();
        sub.addProperty("orderNum", order.get("orderNum").getAsString());
        sub.addProperty("subOrderNum", order.get("orderNum").getAsString() + "-" + (store.collection("subOrders").size() + 1));
        sub.addProperty("payType", channel == CHANNEL_ALIPAY ? PAY_TYPE_ALIPAY : PAY_TYPE_WECHAT);
        sub.addProperty("payMoney", amount);
        sub.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        sub.addProperty("createdAt", now.getTime());
        store.add("subOrders", sub);

        JsonObject settings = settings(store);
        JsonObject obj = new JsonObject();
        obj.addProperty("orderNum", order.get("orderNum").getAsString());
        if (channel == CHANNEL_ALIPAY) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", sub.get("subOrderNum").getAsString());
            biz.addProperty("total_amount", String.format("%.2f", amount));
            biz.addProperty("subject", order.get("title").getAsString());
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            obj.addProperty("payInfo", "app_id=" + settings.get("alipayAppId").getAsString()
                    + "&biz_content=" + URLEncoder.encode(biz.toString(), StandardCharsets.UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay&timestamp="
                    + URLEncoder.encode(sub.get("createTime").getAsString(), StandardCharsets.UTF_8) + "&version=1.0");
        } else {
            Map<String, String> fields = new TreeMap<>();
            fields.put("appid", settings.get("wechatAppId").getAsString());
            fields.put("partnerid", settings.get("wechatPartnerId").getAsString());
            fields.put("prepayid", "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + hex(8));
            fields.put("noncestr", hex(16));
            fields.put("timestamp", String.valueOf(now.getTime() / 1000L));
            fields.put("package", "Sign=WXPay");
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> f : fields.entrySet()) {
                signed.append(f.getKey()).append('=').append(f.getValue()).append('&');
            }
            fields.put("sign", md5(signed.append("key=").append(merchantKey).toString()));
            fields.put("packagestr", fields.remove("package"));
            for (Map.Entry<String, String> f : fields.entrySet()) {
                obj.addProperty(f.getKey(), f.getValue());
            }
        }
        return obj;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02X", x));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
