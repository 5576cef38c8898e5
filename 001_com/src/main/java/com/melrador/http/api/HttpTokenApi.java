/*
 * A single POST to account/checkToken with a base request; the caller must execute or enqueue the
 * returned Call.
 */
package com.melrador.http.api;

import com.melrador.http.json.HttpBaseResponse;
import com.melrador.logic.http.HttpBaseRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HttpTokenApi {
    @POST("account/checkToken")
    Call<HttpBaseResponse> checkToken(@Body HttpBaseRequest request);
}
