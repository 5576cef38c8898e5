/*
 * Declares a Retrofit interface for a log collector service. Two POST calls fetch log
 * configuration as a typed HttpResponse, and two upload log data. Every call takes its request
 * body already serialized to a String.
 */
package com.melrador.log.http.api;

import com.melrador.log.bean.LogConfig;
import com.melrador.log.bean.LoganBeanConfig;
import com.melrador.log.http.resp.HttpResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AIhomeLogAPI {

    @POST("app-collector/logConfig/queryAppLogConfig")
    Call<HttpResponse<LogConfig>> queryAppLogConfig(@Body String params);

    @POST("app-collector/logConfig/queryAppLoganConfig")
    Call<HttpResponse<LoganBeanConfig>> queryAppLoganConfig(@Body String params);

    /**
     * The upload calls return a raw HttpResponse, so no typed payload is parsed from the reply.
     */
    @POST("app-collector/appcollector/uploadLogData")
    Call<HttpResponse> uploadLogData(@Body String params);

    @POST("app-collector/logan/upload")
    Call<HttpResponse> uploadLoganData(@Body String params);

}
