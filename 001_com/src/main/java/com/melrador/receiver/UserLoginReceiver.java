/*
 * For any broadcast it receives, requests a live login from the server through Retrofit. When the
 * response body carries a LiveUserModel, it caches the user id and user signature under USER_ID
 * and USER_SIG through Utils.writeToCache. The call is asynchronous, so onReceive returns at once
 * and the callback writes later using the received Context. A failure or an empty body leaves the
 * cache unchanged.
 */
package com.melrador.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melrador.http.core.HttpResponse;
import com.melrador.livecore.Utils;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpConfig;
import com.melrador.model.LiveUserModel;
import com.melrador.retrofit.RetrofitManager;
import com.melrador.retrofit.apis.UserInfoAPI;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 用户登录广播，用于直播登录
 */
public class UserLoginReceiver extends BroadcastReceiver {

    /**
     * The API proxy is built once per receiver instance against HttpConfig.API_URL.
     */
    private UserInfoAPI userInfoAPI = RetrofitManager.create(UserInfoAPI.class, HttpConfig.API_URL);

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action and extras are not read, so every delivery sends a fresh request
        // with a new HttpBaseRequest.
        userInfoAPI.liveLogin(new HttpBaseRequest()).enqueue(new Callback<HttpResponse<LiveUserModel>>() {
            @Override
            public void onResponse(@NotNull Call<HttpResponse<LiveUserModel>> call, @NotNull Response<HttpResponse<LiveUserModel>> response) {
                HttpResponse<LiveUserModel> httpResponse = response.body();
                // Retrofit gives a null body for a non-2xx response. Either that or a null obj
                // skips the cache write.
                LiveUserModel obj = httpResponse == null ? null : httpResponse.obj;
                if (obj != null) {
                    Utils.writeToCache(context, "USER_ID", obj.getUserId());
                    Utils.writeToCache(context, "USER_SIG", obj.getUserSign());
                }
            }

            @Override
            public void onFailure(Call<HttpResponse<LiveUserModel>> call, Throwable t) {
                // Only the exception's class name is logged, not its message or stack trace.
                Log.e(UserLoginReceiver.class.getSimpleName(), t.getClass().getSimpleName());
            }
        });
    }
}
