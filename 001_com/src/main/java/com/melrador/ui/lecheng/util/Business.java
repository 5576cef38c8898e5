/*
 * Single shared entry point for the monitoring features: fetches and keeps the user token from the
 * app's backend, and turns a device list response into channel entries for playback.
 */
package com.melrador.ui.lecheng.util;

import com.google.gson.JsonObject;
import com.lechange.opensdk.api.bean.DeviceList;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.ui.lecheng.entity.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐橙监控的业务入口
 */
public class Business {
    private static final Business INSTANCE = new Business();

    /**
     * Null until a token request succeeds, then kept until a later success replaces it.
     */
    private String mUserToken;

    public static Business getInstance() {
        return INSTANCE;
    }

    /**
     * 取乐橙用户 token (lechange/getToken 的 {userToken}), kept for the player; a failure leaves the one held.
     */
    public void initUserToken() {
        HttpRequestManager.sendRequest(HttpRequestURL.GET_LECHENG_TOKEN, new HttpBaseRequest(), new HttpRequestCallBack<JsonObject>() {
            @Override
            public void onRequestSuccess(JsonObject reply, boolean isNewWork) {
                mUserToken = reply.get("userToken").getAsString();
            }

            @Override
            public void onRequestFailed(Long errorCode, Object errorMessage) {
            }
        }, JsonObject.class);
    }

    public String getUserToken() {
        return mUserToken;
    }

    /**
     * 把后台返回的设备列表转成播放页用的通道列表：每台设备一个通道，uuid 取设备号；没有设备号的跳过
     */
    public List<ChannelInfo> getChannelListData(DeviceList.Response response) {
        List<ChannelInfo> channels = new ArrayList<>();
        // A missing response, data or device list gives an empty list, never null.
        if (response == null || response.data == null || response.data.devices == null) {
            return channels;
        }
        for (DeviceList.DevicesElement device : response.data.devices) {
            // Null devices and ones with a null or empty id are skipped, so of two devices where
            // one lacks an id, one channel results.
            if (device == null || device.deviceId == null || device.deviceId.isEmpty()) {
                continue;
            }
            ChannelInfo info = new ChannelInfo();
            info.setUuid(device.deviceId);
            channels.add(info);
        }
        return channels;
    }
}
