/*
 * Single-method contract for uploading a file to a base URL while reporting progress to an
 * UploadListener.
 */
package com.melrador.sdk.android.file;

import com.melrador.sdk.android.core.upload.UploadListener;

import java.io.File;

/**
 * 文件上传器
 */
public interface Uploader {
    void upload(String baseUrl, File file, UploadListener uploadListener);
}
