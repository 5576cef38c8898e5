package com.melrador.retrofit.apis;

import com.melrador.http.core.HttpResponse2;
import com.melrador.service.patch.entity.BundleUpdateRequest;
import com.melrador.service.patch.entity.BundleUpdateResponse;
import com.melrador.service.patch.entity.ErrorLog;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 热修复API
 */
public interface HotPatchAPI {
    /**
     * 检查是否更新
     */
    @POST("bundle/checkBundle")
    Observable<HttpResponse2<BundleUpdateResponse>> checkBundle(@Body BundleUpdateRequest request);


    /**
     *  上传错误日志
     */
    @POST("bundle/errorLog")
    Observable<Response<Object>> patchErrorUpload(@Body ErrorLog errorLog);
}
