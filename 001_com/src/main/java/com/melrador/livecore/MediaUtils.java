package com.melrador.livecore;

import android.content.Context;

import com.melrador.logic.http.HttpConfig;
import com.melrador.sdk.android.core.http.models.UploadResponse;
import com.melrador.sdk.android.core.upload.UploadListener;
import com.melrador.sdk.android.core.upload.UploadManager;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 图片处理
 */
public class MediaUtils {

    /**
     * Uploads a picked picture so every member of the room can load it as the board's background,
     * and returns its address; when the upload fails, the local path. Blocks: call it off the main
     * thread.
     */
    public static String routeImg(Context context, String path) {
        final String[] url = {path};
        final CountDownLatch done = new CountDownLatch(1);
        UploadManager.getInstance().uploadImage(HttpConfig.UPLOAD_API_URL, new File(path), new UploadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long readLength, long contentLength) {
            }

            @Override
            public void onSuccess(UploadResponse uploadResponse) {
                if (uploadResponse.getData() != null && uploadResponse.getData().getFileUrl() != null) {
                    url[0] = uploadResponse.getData().getFileUrl();
                }
                done.countDown();
            }

            @Override
            public void onFailure(int code, String message) {
                done.countDown();
            }
        });
        try {
            done.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return url[0];
    }
}
