/*
 * Logs each request's method, URL, headers and decoded body, passes the request on, then logs the
 * elapsed time, the response headers and the full response body. All output goes to Logcat at
 * error level under the LogInterceptor tag.
 */
package com.melrador.sdk.android.core.http.interceptor;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 网络请求日志拦截器
 */
public class LogInterceptor  implements Interceptor {
    private final static String TAG = "LogInterceptor";
    /**
     * Default for request bodies whose content type names no charset, and the only charset used
     * for response bodies.
     */
    private final Charset UTF8 = Charset.forName("UTF-8");
    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        String body = null;
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            // The body is serialized into a local Buffer only for logging; the request handed to
            // proceed is the original one.
            requestBody.writeTo(buffer);

            Charset charset = UTF8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }

            //解析request的body中的汉字
            body = buffer.readString(charset);
        }

        Log.e(TAG, "发送请求");
        Log.e(TAG, "method:" + request.method());
        Log.e(TAG, "url:" + request.url());
        Log.e(TAG, "headers:" + request.headers());
        Log.e(TAG, "body:" + body);


        long t1 = System.nanoTime();//请求发起的时间
        Response response ;
        try {
            // Exceptions from the chain are rethrown unchanged, so nothing after this point is
            // logged for a failed request.
            response = chain.proceed(request);
        } catch (Exception e) {
            throw e;
        }
        long t2 = System.nanoTime();//收到响应的时间

        // 这里不能直接使用response.body().string()的方式输出日志
        // 因为response.body().string()之后，response中的流会被关闭，所以读取缓冲区的副本
        ResponseBody responseBody = response.body();
        Log.e(TAG, "耗时:" + TimeUnit.NANOSECONDS.toMillis(t2 - t1) + "ms");
        Log.e(TAG, "headers：");
        Log.e(TAG, response.headers().toString());
        BufferedSource source = responseBody.source();
        // Pulls the whole response body into memory before it is logged.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        // The original buffer is left unread, so the returned response still yields the full body
        // downstream.
        String responseBodyString = buffer.clone().readString(Charset.forName("UTF-8"));
        Log.e(TAG, "response:" +responseBodyString) ;


        return response;
    }
    

}
