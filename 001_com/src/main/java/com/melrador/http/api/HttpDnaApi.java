/*
 * Retrofit declarations for three POST endpoints: the current design-demand submit status, DNA
 * detail by id, and adding a DNA comment. Each sends its request object as the request body and
 * returns HttpLiveData, so the Retrofit instance needs a call adapter that yields that type.
 */
package com.melrador.http.api;

import com.melrador.http.core.HttpLiveData;
import com.melrador.model.home.HttpAddCommentResponseWapperHttp;
import com.melrador.model.home.HttpHomeDnaDetailRequest;
import com.melrador.model.home.HttpHomeDnaDetailResponseWapperHttp;
import com.melrador.model.home.HttpHomeDnaSubmitStateRequest;
import com.melrador.model.home.HttpPopUpDataResponse;
import com.melrador.model.home.product.HttpAddCommentRequest;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HttpDnaApi {

    /**
     * Paths are relative, so they resolve against the client's base URL.
     */
    @POST("designDemand/queryOrderSubmitDesignDemandNowStatus")
    HttpLiveData<HttpPopUpDataResponse> queryOrderSubmitDesignDemandNowStatus(@Body HttpHomeDnaSubmitStateRequest request);

    @POST("homeCard/getDnaDetailById")
    HttpLiveData<HttpHomeDnaDetailResponseWapperHttp> getDnaDetailById(@Body HttpHomeDnaDetailRequest request);

    @POST("homeCard/addDnaComment")
    HttpLiveData<HttpAddCommentResponseWapperHttp> addDnaComment(@Body HttpAddCommentRequest request);
}
