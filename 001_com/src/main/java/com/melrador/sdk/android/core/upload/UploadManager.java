/*
 * Uploads a single file as a multipart request through an HttpUploadApi built by HttpApiFactory
 * for the given base URL. Both public upload methods funnel into createParams and differ only in
 * the type string sent. The file is wrapped in a FileRequestBody together with the listener, and
 * the result is reported asynchronously. One shared instance comes from getInstance and holds no
 * per-upload state.
 */
package com.melrador.sdk.android.core.upload;

import com.melrador.sdk.android.core.http.HttpApiFactory;
import com.melrador.sdk.android.core.http.api.HttpUploadApi;
import com.melrador.sdk.android.core.http.models.UploadResponse;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadManager {




    /**
     * Upload kinds. The string actually sent is getType(), whose case differs from the constant
     * name for appBundleFile.
     */
    public enum UploadType {
        appImage("appImage"),appBundleFile("AppBundleFile");
        private String mType;
        public String getType() {
            return mType;
        }
        UploadType(String type) {
            mType = type;
        }}
    private static UploadManager uploadManager;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized UploadManager getInstance() {
        if (uploadManager == null) {
            uploadManager = new UploadManager();
        }
        return uploadManager;
    }

    public void uploadImage(String baseUrl, File file, final UploadListener uploadListener){

        createParams(baseUrl, file,uploadListener, UploadType.appImage.getType());


    }

    private void createParams(String baseUrl, File file, final UploadListener uploadListener, String type){
        HttpUploadApi httpUploadApi = HttpApiFactory.createBasicApi(baseUrl, HttpUploadApi.class);
        // The whole file becomes the body of the multipartFile part, declared as
        // multipart/form-data.
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // FileRequestBody receives the listener alongside the file body; this class itself never
        // calls onStart or onProgress.
        FileRequestBody fileRequestBody = new FileRequestBody(requestBody, uploadListener);

        MultipartBody.Part body = MultipartBody.Part.createFormData("multipartFile", file.getName(), fileRequestBody);

        // The fixed text parts and the type are passed by position to HttpUploadApi.upload ahead
        // of the file part, so their order must match that method's parameters.
        httpUploadApi.upload("authorization-text",
                RequestBody.create(MediaType.parse("multipart/form-data"), "2"),
                RequestBody.create(MediaType.parse("multipart/form-data"), "o2o"),
                RequestBody.create(MediaType.parse("multipart/form-data"), "111"),
                RequestBody.create(MediaType.parse("multipart/form-data"), type), body).enqueue(new Callback<UploadResponse>() {
            @Override public void onResponse(Call<UploadResponse> call, Response<UploadResponse> response) {
                // Any status other than 200 is a failure, including other 2xx codes. On success
                // the body is passed on as is and may be null. Every failure here uses code -1.
                if (response.code() != 200 || !response.isSuccessful()) {
                    uploadListener.onFailure(-1,"上传失败") ;

                } else {
                    uploadListener.onSuccess(response.body());
                }
            }

            // Transport errors get the same code and message as HTTP errors.
            @Override public void onFailure(Call<UploadResponse> call, Throwable t) {
                uploadListener.onFailure(-1,"上传失败");
            }
        });
    }

    /**
     * Same as uploadImage except that it sends the AppBundleFile type string.
     */
    public void uploadBundleFile(String baseUrl, File file, final UploadListener uploadListener){
        createParams(baseUrl, file,uploadListener, UploadType.appBundleFile.getType());


    }

}
