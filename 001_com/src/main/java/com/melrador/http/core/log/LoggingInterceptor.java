package com.melrador.http.core.log;

import com.melrador.sdk.android.core.http.interceptor.LogInterceptor;

/**
 * Description: 网络请求日志拦截器, 即 sdk 的 LogInterceptor (请求的方法、地址、头、正文和响应)
 */
public class LoggingInterceptor extends LogInterceptor {
}
