/*
 * Persists the logged-in user's profile as a fastjson string in app preferences and reads it back,
 * along with per-mobile house data stored as Gson JSON. saveUserInfo writes the profile and side
 * keys for the mobile number and tag, then binds or drops the push alias depending on whether an
 * access token is present. getUserInfo and getAccessToken read the profile back, and
 * clearInfoModel blanks the same three profile keys. House data is written raw by
 * saveUserHouseInfo and parsed on each read, keyed by the mobile string passed in.
 */
package com.melrador.repository.user;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.google.gson.Gson;
import com.melrador.app.PreferenceManager;
import com.melrador.http.json.home.UserHouseInfo;
import com.melrador.model.UserInfoModel;
import com.melrador.service.push.PushManager;
import com.melrador.util.StringUtil;

/**
 * 用户信息
 */
public class UserResource {

    public static void saveUserInfo(UserInfoModel model) {

        try {
            if (model != null) {

                String infoJsonStr = JSON.toJSONString(model);
                PreferenceManager.getPreferenceUtil().put("shared_pref_prop_user_info", infoJsonStr);

                // A model with an empty mobile number leaves any previously stored name key
                // untouched, so getMobileNumber can still return the old value.
                if (!TextUtils.isEmpty(model.getMoblieNumber())) {
                    PreferenceManager.getPreferenceUtil().put("shared_pref_prop_user_name", model.getMoblieNumber());
                }
                // A non-empty token counts as logged in: the tag is stored and the push alias is
                // bound to getMobile(), which is read separately from the getMoblieNumber() value
                // saved above.
                if (!TextUtils.isEmpty(model.getAccessToken())) {
                    PreferenceManager.getPreferenceUtil().put("shared_pref_prop_user_tag", model.getTag());
                    // 在此处添加个人标签
                    PushManager.getInstance().addAlias(model.getMobile());
                } else {
                    // Without a token the push alias is dropped and the stored order and house ids
                    // are blanked.
                    PushManager.getInstance().deleteAlias();
                    PreferenceManager.getPreferenceUtil().put("shared_orderid_info", "");
                    PreferenceManager.getPreferenceUtil().put("shared_houseId_info", "");
                }
            } else {
                // 保存空的用户信息
                model = new UserInfoModel();

                // Recursing with an empty model stores its serialized form in place of the
                // profile, and the order and house ids are then blanked here as well.
                saveUserInfo(model);

                PreferenceManager.getPreferenceUtil().put("shared_orderid_info", "");
                PreferenceManager.getPreferenceUtil().put("shared_houseId_info", "");
            }

        } catch (JSONException e) {
            // A serialization failure falls back to saving an empty model the same way.
            model = new UserInfoModel();
            saveUserInfo(model);
        }
    }

    /**
     * Writes empty strings rather than removing keys, so getUserInfo then sees an empty profile
     * and returns a fresh model; order and house ids are left as they are.
     */
    public static void clearInfoModel() {
        /**
         * 清除当前用户信息
         */
        try {
            PreferenceManager
                    .getPreferenceUtil()
                    .put("shared_pref_prop_user_info", "");
            PreferenceManager
                    .getPreferenceUtil()
                    .put("shared_pref_prop_user_name", "");
            PreferenceManager
                    .getPreferenceUtil()
                    .put("shared_pref_prop_user_tag", "");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取用户信息内容
     */
    public static UserInfoModel getUserInfo() {
        // Starts from an empty model so that a parse failure caught below still returns a default
        // model.
        UserInfoModel userInfo = new UserInfoModel();
        try {
            String userInfoJsonStr = PreferenceManager.getPreferenceUtil().getString(
                    "shared_pref_prop_user_info", "");
            if (TextUtils.isEmpty(userInfoJsonStr)) {
                userInfo = new UserInfoModel();
            } else {
                userInfo = JSON.parseObject(userInfoJsonStr, UserInfoModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * 访问token
     */
    public static String getAccessToken() {
        // Reads and parses the whole profile from preferences on every call.
        return StringUtil.getText(getUserInfo().getAccessToken());
    }

    /**
     * 手机号
     */
    public static String getMobileNumber() {
        // Reads the side key written by saveUserInfo, not the profile JSON, and returns an empty
        // string when it was never set or was cleared.
        return PreferenceManager.getPreferenceUtil().getString("shared_pref_prop_user_name", "");
    }

    /**
     * 户型信息OrderId
     */
    public static String getUserHouseInfoOrderId(String mobileNum) {
        // Stays empty when no house data is stored for the mobile number or reading it fails.
        String orderId = "";
        try {
            UserHouseInfo userHouseInfo = getUserHouseInfoEntity(mobileNum);
            if (userHouseInfo != null) {
                orderId = userHouseInfo.getOrderId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderId;
    }

    /**
     * 户型信息
     */
    public static String getUserHouseInfo(String mobileNum) {
        // Null, not empty, when nothing is stored; otherwise the house list re-serialized by Gson.
        String houseInfo = null;
        try {
            UserHouseInfo userHouseInfo = getUserHouseInfoEntity(mobileNum);
            if (userHouseInfo != null) {
                houseInfo = new Gson().toJson(userHouseInfo.getHouseInfos());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return houseInfo;
    }

    private static UserHouseInfo getUserHouseInfoEntity(String mobile) {
        UserHouseInfo userHouseInfo = null;
        try {
            // The key is the prefix plus the mobile string, e.g. mobile "123" gives
            // "user_house_info_123"; a null mobile yields "user_house_info_null".
            String homeHouseInfo = PreferenceManager.getPreferenceUtil().getString("user_house_info_" + mobile, "");
            if (!TextUtils.isEmpty(homeHouseInfo)) {
                // Malformed JSON throws, is caught below, and the method returns null.
                userHouseInfo = new Gson().fromJson(homeHouseInfo, UserHouseInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userHouseInfo;
    }

    public static void saveUserHouseInfo(String mobile, String content) {
        // Stores content without checking it, under the same key the readers use; it is parsed
        // only when read.
        PreferenceManager.getPreferenceUtil().put("user_house_info_" + mobile, content);
    }
}
