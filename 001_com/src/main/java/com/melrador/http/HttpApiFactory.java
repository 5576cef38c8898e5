/*
 * Creates typed HTTP API proxies: each method builds a client for a base URL taken from HttpConfig
 * and calls create with the interface class. A fresh client is built on every call, so callers
 * share no client or proxy. The variants differ only in client type and setup: a security flag,
 * the upload URL, a token with the Mokan URL, a plain client, or a shorter timeout.
 */
package com.melrador.http;

import com.melrador.android.live.http.HttpMokanApi;
import com.melrador.android.live.http.MokanHttpClient;
import com.melrador.http.api.HttpHomeApi;
import com.melrador.http.api.HttpOrderApi;
import com.melrador.http.api.HttpTokenApi;
import com.melrador.http.api.HttpUserApi;
import com.melrador.http.api.HttpVersionApi;
import com.melrador.http.core.RetrofitClient;
import com.melrador.http.core.RetrofitExClient;
import com.melrador.http.core.SimpleRetrofitClient;
import com.melrador.logic.http.HttpConfig;

/**
 * Api工厂
 */
public class HttpApiFactory {
    public static <T> T createSecurityApi(Class<T> clazz) {
        RetrofitClient.Builder builder = new RetrofitClient.Builder();
        builder.setEnableSecurity(true);
        builder.setBaseUrl(HttpConfig.API_URL);
        return builder.build().create(clazz);
    }

    public static <T> T createHttpUploadApi(Class<T> clazz) {
        RetrofitClient.Builder builder = new RetrofitClient.Builder();
        builder.setBaseUrl(HttpConfig.UPLOAD_API_URL);
        return builder.build().create(clazz);
    }

    public static HttpMokanApi createMokanApi(String token) {
        MokanHttpClient.Builder builder = new MokanHttpClient.Builder();
        builder.setBaseUrl(HttpConfig.MOKAN_API_URL);
        // The token is set on the builder before build, so each token needs its own call to get
        // its own proxy.
        builder.setToken(token);
        return builder.build().create(HttpMokanApi.class);
    }

    public static <T> T createSimpleApi(Class<T> clazz) {
        // Uses SimpleRetrofitClient against the main API URL, without any of the builder options.
        return new SimpleRetrofitClient(HttpConfig.API_URL).create(clazz);
    }

    public static HttpUserApi getHttpUserApi() {
        return new RetrofitClient(HttpConfig.API_URL).create(HttpUserApi.class);
    }

    public static HttpVersionApi getHttpVersionApi() {
        return new RetrofitClient(HttpConfig.API_URL).create(HttpVersionApi.class);
    }
    
    public static HttpOrderApi getOrderApi() {
    	return new RetrofitClient(HttpConfig.API_URL).create(HttpOrderApi.class);
    }

    public static HttpHomeApi getHomeApi() {
        return new RetrofitClient(HttpConfig.API_URL).create(HttpHomeApi.class);
    }

    /**
     * 短超时的令牌校验api
     */
    public static HttpTokenApi getCheckTokenApi() {
        // The Options setters chain; a timeout of 3 is passed, and RetrofitExClient decides its
        // unit.
        RetrofitExClient.Options options = new RetrofitExClient.Options().setBaseUrl(HttpConfig.API_URL).setTimeOut(3);
        return new RetrofitExClient(options).create(HttpTokenApi.class);
    }
}
