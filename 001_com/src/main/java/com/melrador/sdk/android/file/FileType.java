/*
 * Upload kinds; UploaderFactory maps IAMGE to image upload and any other value to bundle upload.
 */
package com.melrador.sdk.android.file;

/**
 * 上传文件类型
 */
public enum FileType {
    IAMGE, BUNDLE
}
