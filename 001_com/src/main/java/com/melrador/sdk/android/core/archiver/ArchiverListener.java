package com.melrador.sdk.android.core.archiver;

import java.io.File;

/**
 * @ClassName ArchiverListener
 * @Description 压缩包监听
 */
public interface ArchiverListener {

    /**
     * begin
     */
    void onStart();

    /**
     * progress change
     */
    void onProgress(long progress, long total);

    /**
     * unzip success
     */
    void onSuccess(File file);

    /**
     * unzip failure
     */
    void onFailure(Exception e);
}
