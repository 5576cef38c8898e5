package com.melrador.sdk.android.core.http.download;

import java.io.File;

public interface DownloadListener {

    /**
     * 下载开始
     */
    void onStart();


    /**
     * 下载进度
     *
     * @param readLength    已读字节
     * @param contentLength 文件总大小
     */
    void onProgress(long readLength, long contentLength);


    /**
     * 下载成功
     *
     * @param file    {@link File}
     */
    void onSuccess(File file);


    /**
     * 下载失败
     *
     * @param code 错误码
     * @param message   错误信息
     */
    void onFailure(int code, String message);

}
