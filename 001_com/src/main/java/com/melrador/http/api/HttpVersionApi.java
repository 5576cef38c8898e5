/*
 * Version endpoints: the app version check and the latest-bundle lookup both post
 * HttpAppVersionCheckRequest and return LiveData of HttpResponse.
 */
package com.melrador.http.api;

import androidx.lifecycle.LiveData;

import com.melrador.http.core.HttpResponse;
import com.melrador.model.upgrade.HttpAppVersionCheckRequest;
import com.melrador.model.version.BundleInfoEntity;
import com.melrador.model.version.VersionCheckEntity;

import java.io.File;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface HttpVersionApi {

    @POST("media/app/version")
    LiveData<HttpResponse<VersionCheckEntity>> checkVersion(@Body HttpAppVersionCheckRequest request);

    @POST("bundle/getLatestBundleByVersion")
    LiveData<HttpResponse<BundleInfoEntity>> getLatestBundleByVersion(@Body HttpAppVersionCheckRequest request);

    @GET
    Call<File> download(@Url String fileUrl, @Header("savePath2018271718") String savePath);

}
