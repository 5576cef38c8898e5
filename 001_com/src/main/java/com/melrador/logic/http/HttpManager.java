/*
 * Abstract base for a single JSON request. A subclass calls sendRequest, which records the action
 * and URL, turns the param into a JSONObject and adds device and app fields. It then posts the
 * result as a text body to getUrl(). The reply body is parsed as a JSON object and handed to
 * onSuccess, or onError runs instead. Both run on the main thread. The parse helpers then read
 * "code", "obj" and "ext.msg" from that object. mAction and mUrl are overwritten by every send, so
 * the getters reflect only the latest request.
 */
package com.melrador.logic.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrador.AiHomeApplication;
import com.melrador.util.AppUtils;
import com.melrador.util.DeviceUtils;
import com.melrador.util.PartenerModel;
import com.melrador.util.preference.SharedPreferenceUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class HttpManager {

    private static String TAG = "HttpManager";

    //HttpAction
    private int mAction;

    //请求地址
    private String mUrl;

    /**
     * The body is sent with this text media type, although its content is JSON.
     */
    public static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/x-markdown; charset=utf-8");


    public int getAction() {
        return mAction;
    }


    public String getUrl() {
        return mUrl;
    }


    /**
     * Fixed at 1. sendRequest always posts whatever this returns.
     */
    public int getMethod() {
        return 1;
    }


    public abstract void onError();


    public abstract void onSuccess(JSONObject json);


    public void sendRequest(final int action, String url, Object param) {

        // Stored before the request is built, because the URL is read back through getUrl(), which
        // a subclass may override.
        mAction = action;
        mUrl = url;


        AiHomeApplication context = AiHomeApplication.getInstance();
        // param must be something fastjson turns into a JSONObject. A null param, or one that
        // serializes to an array or a scalar, throws here or at the first put, before any request
        // is sent.
        JSONObject object = (JSONObject) JSON.toJSON(param);


        PartenerModel partenerModel = DeviceUtils.getPartenerValue(context);
        String deviceToken = DeviceUtils.getDeviceToken(context);
        // parterValue is added only when a partner model exists. deviceToken is always sent, as an
        // empty string when none is available.
        if (partenerModel != null) {
            object.put("parterValue", partenerModel.getpValue());
        }
        if (deviceToken == null) {
            deviceToken = "";
        }
        object.put("deviceToken", deviceToken);
        object.put("appVersion", AppUtils.getAppVersionName(context));
        object.put("osType", 2);
        // cityCode is added only when the stored preference is non-empty.
        if (!TextUtils.isEmpty(SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_code", context))) {
            object.put("cityCode", SharedPreferenceUtils.getSharedPreferences("shared_pref_prop_city_code", context));
        }

        OkHttpClient okHttpClient = AiHomeApplication.getInstance().getOkHttpClient();
        String jsonStr = JSON.toJSONString(object);

        RequestBody body = RequestBody.create(MEDIA_TYPE_TEXT, jsonStr);
        // The action is attached as the OkHttp request tag.
        final Call call = okHttpClient.newCall(new Request.Builder().url(getUrl()).post(body).tag(action).build());
        // OkHttp calls back on a background thread, and this handler reposts onError and onSuccess
        // to the main thread.
        final Handler okHttpHandler = new Handler(Looper.getMainLooper());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                okHttpHandler.post(() -> HttpManager.this.onError());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The HTTP status is not checked. A body that cannot be read or is not a JSON
                // object leaves data null, and onError runs.
                JSONObject data = null;
                try {
                    data = (JSONObject) JSON.parse(response.body().string());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data != null) {
                    final JSONObject result = data;
                    okHttpHandler.post(() -> onSuccess(result));
                } else {
                    okHttpHandler.post(() -> HttpManager.this.onError());
                }
            }
        });
    }


    /**
     * Returns null for a null resp, or when "code" is absent.
     */
    public Integer parseResponseCode(JSONObject resp) {
        if (resp != null) {
            return resp.getInteger("code");
        }
        return null;
    }


    public JSONObject parseResponseJson(JSONObject resp) {
        if (resp != null) {
            return resp.getJSONObject("obj");
        }
        return null;
    }


    /**
     * A null resp throws inside the try and yields "". A missing ext also yields "". An ext
     * without msg yields null.
     */
    public String parseMessage(JSONObject resp) {
        String msg = "";
        try {
            JSONObject extJson = resp.getJSONObject("ext");
            if (extJson != null) {
                msg = extJson.getString("msg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msg;
    }

}
