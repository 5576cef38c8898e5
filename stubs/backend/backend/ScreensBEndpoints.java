package backend;

import com.google.gson.JsonObject;

/**
 * Endpoints of the screens directly in ui/activity: cash coupons (cashCoupon/*), the real-name check
 * (account/setUserIdCard) and the upload token of the bargain page's file upload (media/qiniutoken, kept for QiniuUpload).
 */
public class ScreensBEndpoints implements Module {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    @Override
    public void register(BackendServer server) {
        // 现金券: the user's coupons; reading them marks the given ones read; the balance is what they add up to
        server.api("cashCoupon/queryCashCoupon", req -> {
            com.google.gson.JsonArray list = new com.google.gson.JsonArray();
            for (JsonObject c : PersonalEndpoints.mine(req, "coupons", req.user())) {
                list.add(c);
            }
            JsonObject obj = new JsonObject();
            obj.add("cashCouponList", list);
            return Envelope.ok(obj);
        });
        server.api("cashCoupon/updateIsRead", req -> {
            String ids = req.required("couponId", "couponId");
            for (JsonObject c : PersonalEndpoints.mine(req, "coupons", req.user())) {
                if (java.util.Arrays.asList(ids.replaceAll("[\\[\\]\\s]", "").split(",")).contains(c.get("couponId").getAsString())) {
                    c.addProperty("isRead", "1");
                }
            }
            return Envelope.ok();
        });
        // the same account as my/accountinfo: coupon balance, usable vouchers and coins
        server.api("cashCoupon/queryAccountMoney", req -> Envelope.ok(PersonalEndpoints.accountInfo(req, req.user())));
        // 实名认证: the 18-digit resident ID number must carry its check digit; the name and number go on the account
        server.api("account/setUserIdCard", req -> {
            JsonObject account = req.user();
            String name = req.str("realName");
            if (name == null) {
                return Envelope.fail(3, "请输入姓名");
            }
            String id = req.required("身份证号码", "idCardNum").toUpperCase();
            if (!validId(id)) {
                return Envelope.fail(Envelope.FAILED, "身份证号码有误，认证失败");
            }
            account.addProperty("realName", name);
            account.addProperty("idCardNum", id);
            JsonObject obj = new JsonObject();
            obj.addProperty("realName", name);
            obj.addProperty("idCardNum", id);
            return Envelope.ok(obj);
        });
        // 上传凭证: a token for the bucket and the signed-in user, a fresh key, and the bucket's download host; the token
        // is kept (qiniuTokens) for the upload host (QiniuUpload), which stores the file under its key for an hour
        server.api("media/qiniutoken", req -> {
            JsonObject account = req.user();
            String bucket = req.required("bucketName", "bucketName");
            long now = System.currentTimeMillis();
            JsonObject obj = new JsonObject();
            obj.addProperty("token", bucket + ":" + account.get("userId").getAsString() + ":" + java.util.UUID.randomUUID());
            obj.addProperty("key", "u" + account.get("userId").getAsString() + "/" + now);
            obj.addProperty("downloadUrl", req.store.serverUrl().replaceFirst("^https?://", "") + "upload/" + bucket);
            JsonObject issued = obj.deepCopy();
            issued.addProperty("bucket", bucket);
            issued.addProperty("deadline", now + 3600_000L);
            req.store.add("qiniuTokens", issued);
            return Envelope.ok(obj);
        });
    }

    static boolean validId(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK.charAt(sum % 11) == id.charAt(17);
    }
}
