/*
 * Account endpoints for login SMS, SMS validation, logout and password reset.
 */
package com.melrador.http.api;

import androidx.lifecycle.LiveData;

import com.melrador.http.core.HttpLiveData;
import com.melrador.http.core.HttpResponse;
import com.melrador.http.json.HttpBaseResponse;
import com.melrador.model.UserInfoModel;
import com.melrador.model.login.SMSSetPassRequest;
import com.melrador.model.login.SendLoginSmsRequest;
import com.melrador.model.login.ValidateLoginSmsRequest;
import com.melrador.model.user.UserLogoutRequest;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface HttpUserApi {

    @POST("account/sendlogsmsV2")
    HttpLiveData<HttpBaseResponse> sendLoginSms(@Body SendLoginSmsRequest request);

    /**
     * Uses the same path as the overload above but adds a "sign" header; Retrofit omits the header
     * when the value is null.
     */
    @POST("account/sendlogsmsV2")
    HttpLiveData<HttpBaseResponse> sendLoginSms(@Header("sign") String sign, @Body SendLoginSmsRequest request);

    /**
     * Returns plain LiveData of HttpResponse rather than HttpLiveData, so a different call adapter
     * handles it, and failures arrive as a code and error message inside HttpResponse.
     */
    @POST("account/newvalidelogsms")
    LiveData<HttpResponse<UserInfoModel>> sendLoginSmsNew(@Body ValidateLoginSmsRequest request);

    @POST("account/logout")
    HttpLiveData<HttpBaseResponse> userLogout(@Body UserLogoutRequest request);

    @POST("account/setsmspass")
    HttpLiveData<HttpBaseResponse> resetPassword(@Body SMSSetPassRequest request);
}
