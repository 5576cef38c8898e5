package com.melrador.http.core;

import com.melrador.AiHomeApplication;
import com.melrador.http.core.log.LoggingInterceptor;
import com.melrador.http.core.security.SecurityInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds one OkHttpClient and one Retrofit for a base URL. getClient returns the same client that
 * Retrofit uses.
 */
public class RetrofitClient {
    Retrofit mRetrofit;
    OkHttpClient mHttpClient;

    public OkHttpClient getClient() {
        return mHttpClient;
    }

    public RetrofitClient(String baseUrl) {
        // Derived from the application's shared client, so it uses the same connection pool and
        // dispatcher as HttpRequestManager.
        OkHttpClient.Builder builder = AiHomeApplication.getInstance().getOkHttpClient().newBuilder();
        // 添加拦截器
        builder.addInterceptor(new LoggingInterceptor());
        // Connect, read and write timeouts are each 30 seconds. This constructor always adds
        // LoggingInterceptor and never SecurityInterceptor.
        mHttpClient = builder.connectTimeout(30, TimeUnit.SECONDS)
                // 设置读超时
                .readTimeout(30, TimeUnit.SECONDS)
                // 设置写超时
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // baseUrl must be non-null, and if it has a path it must end in "/", or Retrofit throws.
        // Call adapter factories are tried in registration order, so LiveDataCallAdapterFactory is
        // asked first for each return type.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .addCallAdapterFactory(new HttpLiveDataCallAdapterFactory())
                .build();

    }


    /**
     * Creates an implementation of the given API interface.
     */
    public <T> T create(final Class<T> service) {
        return this.mRetrofit.create(service);
    }


    /**
     * A static inner class to build the instance of Retrofit
     */
    public static final class Builder {
        boolean enableSecurity = false;
        String baseUrl = null;

        public Builder setEnableSecurity(boolean enableSecurity) {
            this.enableSecurity = enableSecurity;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Each call derives a new OkHttpClient from the application's shared one (same connection
         * pool). enableSecurity selects SecurityInterceptor instead of LoggingInterceptor, never both.
         */
        public Retrofit build() {
            OkHttpClient.Builder builder = AiHomeApplication.getInstance().getOkHttpClient().newBuilder();
            if (enableSecurity) {
                builder.addInterceptor(new SecurityInterceptor());
            } else {
                builder.addInterceptor(new LoggingInterceptor());
            }
            // The timeouts carry over because the setters change this builder, and the client
            // handed to Retrofit below is built again from it.
            builder.connectTimeout(30, TimeUnit.SECONDS)
                    // 设置读超时
                    .readTimeout(30, TimeUnit.SECONDS)
                    // 设置写超时
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();

            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(baseUrl);
            retrofitBuilder.client(builder.build());
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            retrofitBuilder.addCallAdapterFactory(new LiveDataCallAdapterFactory());
            retrofitBuilder.addCallAdapterFactory(new HttpLiveDataCallAdapterFactory());

            return retrofitBuilder.build();
        }
    }

}
