package com.melrador.sdk.android.analytics.http;

/**
 * 上报结果，code 为 1 表示成功
 */
public class AnalyticsResponse {
    public int code;
}
