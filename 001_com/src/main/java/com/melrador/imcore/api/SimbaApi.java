/*
 * Retrofit interface with one call: it POSTs a UserTokenRequest body to the login path and returns
 * a UserResponse wrapped in BaseResponse.
 */
package com.melrador.imcore.api;

import com.melrador.imcore.api.domain.UserResponse;
import com.melrador.imcore.api.domain.UserTokenRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SimbaApi {

    @POST("simba-user/login/ihomeLogin")
    Call<BaseResponse<UserResponse>> userLogin(@Body UserTokenRequest body);
}
