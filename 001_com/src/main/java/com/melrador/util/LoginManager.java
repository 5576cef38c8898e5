/*
 * Sends account requests and turns their replies into a ResponseData for one listener. Each
 * request method puts its arguments into a JSONObject and hands it to the inherited sendRequest,
 * with the caller's action and a UrlAction address; replies arrive in onSuccess or onError.
 * onSuccess fills code and message for every reply and picks the data model by getAction().
 */
package com.melrador.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrador.logic.http.CallBackListener;
import com.melrador.logic.http.HttpAction;
import com.melrador.logic.http.HttpManager;
import com.melrador.logic.http.ResponseData;
import com.melrador.logic.http.UrlAction;
import com.melrador.model.RetieveModel;
import com.melrador.model.UserInfoModel;

/**
 * 账号请求: password login and reset, logout, and removing the push alias. The listener gets the
 * action it was asked with and the reply's code, message and data.
 */
public class LoginManager extends HttpManager {

    /**
     * Must not be null: onSuccess and onError call it without a check.
     */
    private final CallBackListener mListener;

    public LoginManager(CallBackListener listener) {
        mListener = listener;
    }

    /**
     * 找回密码: checks that the mobile has an account; the data is a RetieveModel.
     */
    public void checkMobile(int action, String mobile) {
        JSONObject jo = new JSONObject();
        jo.put("mobile", mobile);
        sendRequest(action, UrlAction.CHECK_MOBILE_URL, jo);
    }

    /**
     * 密码登录; the data is the UserInfoModel.
     */
    public void login(int action, String password, String mobile) {
        JSONObject jo = new JSONObject();
        jo.put("mobile", mobile);
        jo.put("password", password);
        sendRequest(action, UrlAction.LOGIN_URL, jo);
    }

    public void logout(int action, String mobile, String refreshToken) {
        JSONObject jo = new JSONObject();
        jo.put("mobile", mobile);
        jo.put("refreshToken", refreshToken);
        sendRequest(action, UrlAction.LOGOUT_URL, jo);
    }

    /**
     * 重置密码 with the key checkMobile gave; the data is the UserInfoModel.
     */
    public void resetPassword(int action, String mobile, String password, String retieveKey) {
        JSONObject jo = new JSONObject();
        jo.put("mobile", mobile);
        jo.put("password", password);
        jo.put("retieveKey", retieveKey);
        sendRequest(action, UrlAction.RESET_PASSWORD_URL, jo);
    }

    public void deleteAlias(int action, String alias) {
        JSONObject jo = new JSONObject();
        jo.put("alias", alias);
        sendRequest(action, UrlAction.DELETE_ALIAS_URL, jo);
    }

    @Override
    public void onSuccess(JSONObject response) {
        ResponseData data = new ResponseData();
        // The code comes back boxed and may be null; a missing code is stored as 0.
        Integer code = parseResponseCode(response);
        data.code = code == null ? 0 : code;
        data.message = parseMessage(response);
        JSONObject json = parseResponseJson(response);
        // Without a json payload data.data stays null, yet the listener is still called with code
        // and message.
        if (json != null) {
            // CHECK_MOBILE_ACTION maps to RetieveModel, LOGIN_ACTION and RESET_PASSWORD_ACTION to
            // UserInfoModel; any other action leaves data null.
            switch (getAction()) {
                case HttpAction.CHECK_MOBILE_ACTION:
                    // The JSONObject is written back to text and parsed again by fastjson into the
                    // model class.
                    data.data = JSON.parseObject(json.toJSONString(), RetieveModel.class);
                    break;
                case HttpAction.LOGIN_ACTION:
                case HttpAction.RESET_PASSWORD_ACTION:
                    data.data = JSON.parseObject(json.toJSONString(), UserInfoModel.class);
                    break;
                default:
                    break;
            }
        }
        // Called on every reply that reaches onSuccess, whatever its code, so the listener must
        // read data.code to tell a refused request.
        mListener.onResult(getAction(), data);
    }

    @Override
    public void onError() {
        // No action, code or message is passed on an error.
        mListener.onError();
    }
}
