/*
 * Builds a Retrofit service for the given host on each call. It reuses the OkHttpClient held by
 * the application object, parses bodies with Gson and returns calls as RxJava 2 types.
 */
package com.melrador.retrofit;

import com.google.gson.Gson;
import com.melrador.AiHomeApplication;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * RxJava2 + Gson 的 Retrofit 接口工厂, 使用应用共享的 OkHttpClient
 */
public class RetrofitManager {

    /**
     * host becomes Retrofit's base URL, which Retrofit requires to end in '/'.
     */
    public static <T> T create(Class<T> cls, String host) {
        return new Retrofit.Builder()
                .client(AiHomeApplication.getInstance().getOkHttpClient())
                .baseUrl(host)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build()
                .create(cls);
    }
}
