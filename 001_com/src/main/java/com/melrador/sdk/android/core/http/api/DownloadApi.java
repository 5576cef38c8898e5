/*
 * Retrofit service that fetches a file from an absolute URL and passes the target path in a header
 * named by FileConverter.
 */
package com.melrador.sdk.android.core.http.api;

import com.melrador.sdk.android.core.http.coverter.FileConverter;

import java.io.File;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Url;

/**
 * 直接返回文件
 */
public interface DownloadApi {
    @GET
    Call<File> download(@Url String url, @Header(FileConverter.SAVE_PATH) String savePath);
}
