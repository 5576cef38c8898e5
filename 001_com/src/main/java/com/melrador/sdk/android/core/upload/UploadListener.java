/*
 * Callback contract for uploads: start, byte progress, success with the server's UploadResponse,
 * and failure with a code and message.
 */
package com.melrador.sdk.android.core.upload;

import com.melrador.sdk.android.core.http.models.UploadResponse;

public interface UploadListener {

    void onStart();


    void onProgress(long readLength, long contentLength);


    void onSuccess(UploadResponse uploadResponse);


    void onFailure(int code, String message);

}
