/*
 * Retrofit endpoints for login, order and new-user checks, screen display and live login, each
 * posting a JSON body and wrapping the result in HttpResponse.
 */
package com.melrador.retrofit.apis;

import com.melrador.http.core.HttpResponse;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.model.LiveUserModel;
import com.melrador.model.UserInfoModel;
import com.melrador.model.user.HasOrderOrNotResponse;
import com.melrador.model.user.QueryCurrentUserIsOldOrNewResponse;
import com.melrador.model.user.ScreenShowresponse;
import com.melrador.model.user.UserLoginRequest;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every method except liveLogin returns an RxJava Observable; liveLogin returns a Retrofit Call,
 * which the caller must execute or enqueue itself.
 */
public interface UserInfoAPI {

    /**
     * 用户登录
     */
    @POST("account/login")
    Observable<HttpResponse<UserInfoModel>> userLogin(@Body UserLoginRequest param);

    /**
     * Posts the plain HttpBaseRequest with no extra fields, like the other queries below.
     */
    @POST("toc/getHasOrderOrNot")
    Observable<HttpResponse<HasOrderOrNotResponse>> getHasOrderOrNot(@Body HttpBaseRequest param);


    /**
     * 查询当前用户是新用户或老用户
     */
    @POST("toc/queryCurrentUserIsOldOrNew")
    Observable<HttpResponse<QueryCurrentUserIsOldOrNewResponse>> queryCurrentUserIsOldOrNew(@Body HttpBaseRequest param);


    /**
     * 大屏展示
     */
    @POST("artGallery/queryScreenShow")
    Observable<HttpResponse<ScreenShowresponse>> queryScreenShow(@Body HttpBaseRequest param);

    /**
     * 直播login
     */
    @POST("account/liveLogin")
    Call<HttpResponse<LiveUserModel>> liveLogin(@Body HttpBaseRequest param);
}
