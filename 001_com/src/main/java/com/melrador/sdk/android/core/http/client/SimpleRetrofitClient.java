/*
 * Variant of RetrofitClient whose build keeps the same logging interceptor and 30-second timeouts.
 * It registers only the scalars converter and no custom call adapters, so services use plain Call
 * and bodies convert to String or primitive types.
 */
package com.melrador.sdk.android.core.http.client;

import com.melrador.sdk.android.core.http.interceptor.LogInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 简单的转换，支持用String转换数据。
 */
public class SimpleRetrofitClient extends RetrofitClient {
    @Override
    public void build() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        LogInterceptor logingInterceptor = new LogInterceptor();
        httpClientBuilder.addInterceptor(logingInterceptor);
        httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        this.mHttpClient = httpClientBuilder.build();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(mBaseUrl);
        builder.client(mHttpClient);
        //String解析器
        builder.addConverterFactory(ScalarsConverterFactory.create());
        mRetrofit = builder.build();
    }

}
