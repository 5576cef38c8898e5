package com.melrador.sdk.android.patch.http;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 热更新相关网络请求接口
 */

public interface HttpPatchApi {

    /**
     * 热更新检查接口
     *
     * @param request 模块比对信息
     */
    @POST("hotUpdate/queryHotUpdateNew")
    Call<PatchUpdateCheckResponse> queryUpdate(@Body PatchUpdateCheckRequest request);

    /**
     * 热更新结果、日志上传接口
     */
    @POST("hotUpdate/uploadLog")
    Call<BaseResponse> uploadLog(@Body LogUploadRequest requestParams);
}
