/*
 * Creates a service for the analytics endpoints. Each call builds a fresh OkHttpClient with
 * 30-second connect and read timeouts, separate from the app's shared client, so it starts with no
 * interceptors and its own connection pool.
 */
package com.melrador.sdk.android.analytics.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 统计上报用的 Retrofit；请求在订阅的线程上执行
 */
public class RetrofitManager {

    public static <T> T create(Class<T> service, String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        // Gson converts bodies in both directions. The RxJava2 factory from create() is not bound
        // to a scheduler, so each call runs on whichever thread subscribes.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
