/*
 * Downloads one file from a URL into a directory, reporting start, progress, success and failure
 * through a DownloadListener. Both download methods split the URL into a server base and a file
 * name with generateDownloadInfo. They then build a fresh OkHttp client whose interceptor wraps
 * each response body in a ProgressResponseBody, and create a Retrofit DownloadApi call for that
 * name and save path. download enqueues the call and reports from Retrofit's callback, while
 * asynDownload executes it on the calling thread. The latest call is kept in mCall so cancel can
 * stop it.
 */
package com.melrador.sdk.android.core.http.download;

import android.util.Log;

import com.google.gson.Gson;
import com.melrador.sdk.android.core.http.api.DownloadApi;
import com.melrador.sdk.android.core.http.coverter.FileConverterFactory;
import com.melrador.sdk.android.core.http.coverter.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class Downloader {

    private Retrofit.Builder mRetrofit;
    /**
     * Only the most recently started call is kept, so starting a second download replaces it and
     * cancel then reaches only the newer one.
     */
    private Call mCall;

    public Downloader() {
        mRetrofit = new Retrofit.Builder();
    }

    /**
     * 下载
     *
     * @param url 下载地址
     * @param destFileDir 存储目录
     */
    public void download(String url, String destFileDir, final DownloadListener fileDownloadListener) {
        // onStart fires before the URL is checked, so a null or empty url gives onStart followed
        // at once by onFailure. Every failure in this class is reported with code 0.
        fileDownloadListener.onStart();
        final DownloadInfo downloadInfo = generateDownloadInfo(url, destFileDir);
        if (null == downloadInfo) {
            fileDownloadListener.onFailure(0, "创建下载任务失败");
            return;

        }
        OkHttpClient.Builder builder = new  OkHttpClient.Builder();
        // 设置超时时间
        builder.connectTimeout(100000, TimeUnit.SECONDS);
        // Replacing the body with a ProgressResponseBody lets its ProgressListener forward
        // bytesRead and contentLength to the caller's listener. The done flag is not passed on.
        builder.addInterceptor(new Interceptor() {
            @Override public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                ProgressResponseBody progressResponseBody= new ProgressResponseBody(originalResponse.body(), new ProgressListener() {
                    @Override public void onProgress(long bytesRead, long contentLength, boolean done) {
                        fileDownloadListener.onProgress(bytesRead, contentLength);
                    }
                });
                // The wrapper also receives the file name and target directory taken from the
                // parsed URL.
                progressResponseBody.setFileName(downloadInfo.getFileName());
                progressResponseBody.setSavePath(downloadInfo.getFileSavePath());
                return originalResponse.newBuilder().body(
                        progressResponseBody)
                        .build();
            }
        });

        // The base URL is the server part ending in a slash, which Retrofit requires. The file
        // name and save path are the DownloadApi arguments, and FileConverterFactory supplies the
        // converter for the File result.
        mCall = new Retrofit.Builder().baseUrl(downloadInfo.getServer()).client(builder.build()).addConverterFactory(FileConverterFactory.create())
                .build()
                .create(DownloadApi.class)
                .download(downloadInfo.getFileName(), downloadInfo.getFileSavePath());
        // Retrofit delivers these callbacks through its callback executor, which on Android is the
        // main thread.
        mCall.enqueue(new Callback<File>() {
            @Override public void onResponse(Call<File> call, final retrofit2.Response<File> response) {
                File file =  response.body();
                // An HTTP error status and a missing File body are both reported as the same
                // generic failure.
                if (!response.isSuccessful() || file == null) {
                    fileDownloadListener.onFailure(0, "下载失败");
                    return;
                }
                fileDownloadListener.onSuccess(file);
            }

            // Network errors and a cancelled call both arrive here.
            @Override public void onFailure(Call<File> call, Throwable e) {
                fileDownloadListener.onFailure(0, "下载失败");
            }
        });
    }

    /**
     * Same setup as download, but execute runs the request on the calling thread and blocks until
     * it finishes, so it must not be called on Android's main thread. Every listener callback
     * fires on that calling thread.
     */
    public void asynDownload(String url, String destFileDir, final DownloadListener fileDownloadListener){
        fileDownloadListener.onStart();
        final DownloadInfo downloadInfo = generateDownloadInfo(url, destFileDir);
        if (null == downloadInfo) {
            fileDownloadListener.onFailure(0, "创建下载任务失败");
            return;

        }
        OkHttpClient.Builder builder = new  OkHttpClient.Builder();
        // 设置超时时间
        builder.connectTimeout(100000, TimeUnit.SECONDS);
        builder.addInterceptor(new Interceptor() {
            @Override public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                ProgressResponseBody progressResponseBody= new ProgressResponseBody(originalResponse.body(), new ProgressListener() {
                    @Override public void onProgress(long bytesRead, long contentLength, boolean done) {
                        fileDownloadListener.onProgress(bytesRead, contentLength);

                    }
                });
                progressResponseBody.setFileName(downloadInfo.getFileName());
                progressResponseBody.setSavePath(downloadInfo.getFileSavePath());
                return originalResponse.newBuilder().body(
                        progressResponseBody)
                        .build();
            }
        });

        mCall = new Retrofit.Builder().baseUrl(downloadInfo.getServer()).client(builder.build()).addConverterFactory(FileConverterFactory.create())
                .build()
                .create(DownloadApi.class)
                .download(downloadInfo.getFileName(), downloadInfo.getFileSavePath());
        try {
            retrofit2.Response<File> response = mCall.execute();
            File file = response.body();
            if (!response.isSuccessful() || file == null) {
                fileDownloadListener.onFailure(0, "下载失败");
                return;
            }
            fileDownloadListener.onSuccess(file);
        } catch (IOException e) {
            e.printStackTrace();
            fileDownloadListener.onFailure(0, "下载失败");
        }
    }

    /**
     * 取消下载
     *
     */
    public void cancel() {
        // Does nothing if no download has been started yet.
        if (mCall != null) {
            mCall.cancel();
        }
    }

    /**
     * Returns null only for a null or empty url. The part after the last slash becomes the file
     * name and everything up to and including that slash becomes the server, e.g. a/b/app.apk
     * gives file name app.apk and server a/b/.
     */
    public DownloadInfo generateDownloadInfo(String url, String destFileDir) {
        if (url == null || url.length() == 0) {
            return null;
        }
        int index = url.lastIndexOf("/");
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(url);
        downloadInfo.setFileName(url.substring(index + 1));
        downloadInfo.setServer(url.substring(0, index) + "/");
        downloadInfo.setFileSavePath(destFileDir);
        // Logs the whole DownloadInfo as JSON at error level on every call.
        Log.e("AiJiaCore", "download info : " + new Gson().toJson(downloadInfo));
        return downloadInfo;

    }
}
