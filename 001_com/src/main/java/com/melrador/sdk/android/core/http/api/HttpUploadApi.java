/*
 * Retrofit multipart POST to unifyfile/file/upload, relative to the base URL. It sends an
 * authorization header, the bucketType, businessSystemName, operatorId and sceneName text parts,
 * and one file part, and parses the reply into UploadResponse.
 */
package com.melrador.sdk.android.core.http.api;

import com.melrador.sdk.android.core.http.models.UploadResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface HttpUploadApi {
    @Multipart
    @POST("unifyfile/file/upload")
    Call<UploadResponse> upload(@Header("authorization") String authorization, @Part("bucketType") RequestBody bucketType,
                                @Part("businessSystemName") RequestBody businessSystemName,
                                @Part("operatorId") RequestBody operatorId,
                                @Part("sceneName") RequestBody sceneName,
                                @Part MultipartBody.Part file);
}
