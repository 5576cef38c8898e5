/*
 * Base for request objects. The constructor reads the access token, device token, app version,
 * partner value and city code from app-wide sources once, so a request made before sign-in keeps
 * the old token unless setAccessToken is called. getParams is marked so fastjson skips it when the
 * object is serialized, which keeps the map out of a JSON body. The map holds the same values for
 * GET calls.
 */
package com.melrador.logic.http;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.melrador.app.ContextManager;
import com.melrador.repository.location.LocationResource;
import com.melrador.repository.user.UserResource;
import com.melrador.util.AppUtils;
import com.melrador.util.DeviceUtils;
import com.melrador.util.PartenerModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数基类. Every request carries the signed-in user's access token and the device, app and
 * city fields that HttpManager adds to its bodies; they are read when the request is created.
 */
public class HttpBaseRequest {

    private String accessToken;

    private String deviceToken;

    private String appVersion;

    /**
     * Fixed at 2 for every request; it has no setter.
     */
    private int osType = 2;

    /**
     * Boxed so it stays null when no partner model is found.
     */
    private Long parterValue;

    private String cityCode;

    public HttpBaseRequest() {
        Context context = ContextManager.getAppContext();
        accessToken = UserResource.getAccessToken();
        deviceToken = DeviceUtils.getDeviceToken(context);
        appVersion = AppUtils.getAppVersionName(context);
        PartenerModel partenerModel = DeviceUtils.getPartenerValue(context);
        // A null partner model leaves parterValue null, and getParams then puts a null value for
        // it.
        if (partenerModel != null) {
            parterValue = partenerModel.getpValue();
        }
        cityCode = LocationResource.getCityCode();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getOsType() {
        return osType;
    }

    public Long getParterValue() {
        return parterValue;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * GET 请求的参数: the common fields; a GET request adds its own to this map.
     */
    @JSONField(serialize = false)
    public Map<String, String> getParams() {
        // A new HashMap on each call, so a subclass or caller can add entries without changing the
        // request. HashMap accepts the null values put below.
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("deviceToken", deviceToken);
        params.put("appVersion", appVersion);
        params.put("osType", String.valueOf(osType));
        // String.valueOf on a null Long would give the text "null", so the check keeps it a real
        // null.
        params.put("parterValue", parterValue == null ? null : String.valueOf(parterValue));
        params.put("cityCode", cityCode);
        return params;
    }
}
