package com.melrador.sdk.android.core.http.client;

/**
 * 基本的转换，支持Gson解析和LiveData
 */
public class BasicRetrofitClient extends RetrofitClient {
}
