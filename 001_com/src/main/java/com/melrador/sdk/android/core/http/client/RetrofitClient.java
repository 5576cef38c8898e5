/*
 * Base client that builds an OkHttp client with a logging interceptor and 30-second timeouts. It
 * wraps that client in a Retrofit instance with Gson conversion and two LiveData call adapters,
 * then creates service proxies. setBaseUrl must come before create, because create calls build,
 * which hands mBaseUrl to Retrofit.Builder.
 */
package com.melrador.sdk.android.core.http.client;

import com.melrador.sdk.android.core.http.HttpLiveDataCallAdapterFactory;
import com.melrador.sdk.android.core.http.LiveDataCallAdapterFactory;
import com.melrador.sdk.android.core.http.interceptor.LogInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * RetrofitClient 公用
 */
public abstract class RetrofitClient {
    protected Retrofit mRetrofit;
    protected OkHttpClient mHttpClient;
    protected String mBaseUrl;

    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    /**
     * 构建通用实体
     */
    public void build() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        LogInterceptor logingInterceptor = new LogInterceptor();
        httpClientBuilder.addInterceptor(logingInterceptor);
        // The timeouts are stored on httpClientBuilder itself, so the client built on the next
        // line carries them.
        httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        this.mHttpClient = httpClientBuilder.build();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(mBaseUrl);
        builder.client(mHttpClient);
        //Gson解析器
        builder.addConverterFactory(GsonConverterFactory.create());
        //liveData支持
        builder.addCallAdapterFactory(new LiveDataCallAdapterFactory());
        builder.addCallAdapterFactory(new HttpLiveDataCallAdapterFactory());
        mRetrofit = builder.build();
    }

    /**
     * 创建对于Service
     */
    public <T> T create(Class<T> serviceClass) {
        // Each create rebuilds the OkHttp client and the Retrofit instance, replacing mHttpClient
        // and mRetrofit.
        build();
        return mRetrofit.create(serviceClass);
    }


}
