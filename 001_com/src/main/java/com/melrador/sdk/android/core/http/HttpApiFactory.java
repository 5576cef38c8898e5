package com.melrador.sdk.android.core.http;

import com.melrador.sdk.android.core.http.client.BasicRetrofitClient;
import com.melrador.sdk.android.core.http.client.RetrofitClient;
import com.melrador.sdk.android.core.http.client.SimpleRetrofitClient;

/**
 * 封装API客户端模块
 */
public abstract class HttpApiFactory {
    /**
     * 基本的Api，支持Gson解析，和Retrofit的LiveData对象
     * @param baseUrl 服务使用的基础地址
     * @param serviceClass 服务类
     * @param <T> 泛型
     * @return 对于的service类
     */
    public static <T> T createBasicApi(String baseUrl,Class<T> serviceClass) {
        // Each call builds a new OkHttpClient and Retrofit instance, so services created
        // separately share no connection pool.
        RetrofitClient httpClient = new BasicRetrofitClient();
        // The base URL must be set before create(), because build() runs inside create() and reads
        // it.
        httpClient.setBaseUrl(baseUrl);
        return httpClient.create(serviceClass);
    }

    /**
     * 需要安全验证的客户端，暂未实现，始终返回null
     */
    public static <T> T createSecurityApi(Class<T> serviceClass) {
        return null;
    }

    /**
     * 简单的Api客户端，不支持复杂格式的结果对象
     * @param baseUrl 基础地址
     * @param serviceClass 服务类
     * @param <T> 泛型
     * @return 对于服务类
     */
    public static <T> T createSimpleApi(String baseUrl, Class<T> serviceClass) {
        // Results come back as String or primitive bodies only, and methods must return Call.
        RetrofitClient httpClient = new SimpleRetrofitClient();
        httpClient.setBaseUrl(baseUrl);
        return httpClient.create(serviceClass);
    }

    /**
     * 文件下载服务，暂未实现
     */
    public static void createDownloadApi() {
    }
}
