package com.melrador.http.core;

/**
 * 简单的转换，支持用String转换数据: the sdk's SimpleRetrofitClient, made for one base URL.
 */
public class SimpleRetrofitClient extends com.melrador.sdk.android.core.http.client.SimpleRetrofitClient {

    public SimpleRetrofitClient(String baseUrl) {
        setBaseUrl(baseUrl);
    }
}
