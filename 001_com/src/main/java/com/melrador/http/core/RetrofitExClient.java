/*
 * Builds its own OkHttpClient with a logging interceptor and one timeout, in seconds, for connect,
 * read and write. It then builds a Retrofit on that client with a Gson converter and two call
 * adapter factories, and create returns API implementations bound to that setup.
 */
package com.melrador.http.core;

import com.melrador.http.core.log.LoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitExClient {
    Retrofit mRetrofit;
    OkHttpClient mHttpClient;

    public OkHttpClient getClient() {
        return mHttpClient;
    }

    public RetrofitExClient(Options options) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 添加拦截器
        builder.addInterceptor(new LoggingInterceptor());
        // With the default of 20, for example, each of connect, read and write may take up to 20
        // seconds.
        mHttpClient = builder.connectTimeout(options.timeOut, TimeUnit.SECONDS)
                // 设置读超时
                .readTimeout(options.timeOut, TimeUnit.SECONDS)
                // 设置写超时
                .writeTimeout(options.timeOut, TimeUnit.SECONDS)
                .build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(options.baseUrl)
                .client(mHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .addCallAdapterFactory(new HttpLiveDataCallAdapterFactory())
                .build();

    }


    /**
     * 获取各种业务接口
     */
    public <T> T create(final Class<T> service) {
        return this.mRetrofit.create(service);
    }


    /**
     * Options used to configure the client
     */
    public static final class Options {
        boolean enableSecurity = false;
        /**
         * Must be set before building a client, because Retrofit rejects a null base URL.
         */
        String baseUrl = null;
        int timeOut = 20;

        public Options setEnableSecurity(boolean enableSecurity) {
            this.enableSecurity = enableSecurity;
            return this;
        }

        public Options setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Options setTimeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }
    }

}
