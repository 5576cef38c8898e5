/*
 * Builds a Retrofit-backed HttpMokanApi for one bearer token, with a new HTTP client on every
 * call.
 */
package com.melrador.android.live.http;

import retrofit2.Retrofit;

public class HttpApiFactory {

    public static HttpMokanApi createMokanApi(String token){
        MokanHttpClient.Builder builder = new MokanHttpClient.Builder();
        // Relative endpoint paths resolve against this base, which ends in a slash.
        builder.setBaseUrl("https://api.morecanai.com/client/v1/");
        builder.setToken(token);
        Retrofit client = builder.build();
        return client.create(HttpMokanApi.class);
    }
}
