/*
 * Home-screen endpoints that mix two return styles. Methods returning Call run only when the
 * caller executes or enqueues them, while HttpLiveData methods depend on a matching call adapter.
 */
package com.melrador.http.api;

import com.melrador.http.core.HttpLiveData;
import com.melrador.http.json.home.HomeMainFrameRequest;
import com.melrador.http.json.home.HomePageRequest;
import com.melrador.http.json.home.HomePageResponseHttp;
import com.melrador.http.json.home.MarketingActivityRequest;
import com.melrador.http.json.home.MarketingActivityResp;
import com.melrador.http.json.home.QueryVersionAndHotUpdateRequest;
import com.melrador.http.json.home.UserHouseRequest;
import com.melrador.http.json.home.UserHouseResponse;
import com.melrador.sdk.android.patch.model.QueryVersionAndHotUpdateResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HttpHomeApi {

    @POST("homePage/main")
    Call<HomePageResponseHttp> getHomeData(@Body HomePageRequest request);

    /**
     * Uses the same path and request as getHomeData; only the return wrapper differs, so callers
     * pick the style they consume.
     */
    @POST("homePage/main")
    HttpLiveData<HomePageResponseHttp> getHomeData2(@Body HomePageRequest request);

    /**
     * Returns the raw ResponseBody with no conversion, so the caller parses it and must close it.
     */
    @POST("mainPage/v530/mainFrame")
    Call<ResponseBody> mainFrame(@Body HomeMainFrameRequest request);

    @POST("queryVersionAndHotUpdateNew")
    Call<QueryVersionAndHotUpdateResponse> queryVersionAndHotUpdate(@Body QueryVersionAndHotUpdateRequest request);

    @POST("promotion/queryEffectiveActivityByAccessTokenAndLocation")
    HttpLiveData<MarketingActivityResp> queryEffectiveActivityByAccessTokenAndLocation(@Body MarketingActivityRequest request);
    @POST("productprogram/queryUserHouseList")
    Call<UserHouseResponse> queryUserHouseList(@Body UserHouseRequest request);
}
