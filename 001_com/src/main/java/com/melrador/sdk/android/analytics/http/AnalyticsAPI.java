/*
 * Retrofit service for the analytics backend with two POST calls. Their paths are relative to the
 * factory's base URL, each sends its request as the body, and each returns an Observable of
 * AnalyticsResponse.
 */
package com.melrador.sdk.android.analytics.http;

import com.melrador.sdk.android.analytics.entity.AnalyticsUploadRequest;
import com.melrador.sdk.android.analytics.entity.UploadCrashRequest;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 统计数据与崩溃信息上报接口
 */
public interface AnalyticsAPI {

    @POST("collector/upload")
    Observable<AnalyticsResponse> uploadCollectorData(@Body AnalyticsUploadRequest request);

    @POST("crash/upload")
    Observable<AnalyticsResponse> uploadCrashData(@Body UploadCrashRequest request);
}
