/*
 * Declares the Retrofit POST endpoints for login, SMS send and verification, password change,
 * platform-token login and gender change; each one takes the request JSON as a raw String body.
 */
package com.melrador.account.http.api;

import com.melrador.log.http.resp.HttpResponse;
import com.melrador.account.http.resp.model.LoginResultModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AIhomeAccountAPI {
    @POST("account/login")
    Call<HttpResponse<LoginResultModel>> userLogin(@Body String body);

    @POST("account/updatePasswordBySmsCode")
    Call<HttpResponse<LoginResultModel>> changePassword(@Body String body);

    /**
     * Only this call carries a header: the sign value that the caller builds by encrypting the
     * reversed mobile.
     */
    @POST("account/sendlogsmsV2")
    Call<HttpResponse> sendLoginSms(@Header("sign") String sign,@Body String body);

    @POST("account/platformLogin")
    Call<HttpResponse<LoginResultModel>> loginWithSdkToken(@Body String body);

    @POST("account/newvalidelogsms")
    Call<HttpResponse<LoginResultModel>> loginWithCode(@Body String body);

    /**
     * The leading slash makes this path resolve from the base URL's host root, unlike the relative
     * account paths.
     */
    @POST("/crm/family/modifyGender")
    Call<HttpResponse<String>> changeGender(@Body String body);
}
