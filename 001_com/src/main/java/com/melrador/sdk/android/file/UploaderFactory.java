/*
 * Picks an upload method of UploadManager by file type and returns it as an Uploader method
 * reference: IAMGE gets uploadImage, and anything else, null included, gets uploadBundleFile.
 */
package com.melrador.sdk.android.file;

import com.melrador.sdk.android.core.upload.UploadManager;

/**
 * 按文件类型取 UploadManager 的上传方式
 */
public class UploaderFactory {

    public static Uploader createUploader(FileType fileType) {
        if (fileType == FileType.IAMGE) {
            return UploadManager.getInstance()::uploadImage;
        }
        return UploadManager.getInstance()::uploadBundleFile;
    }
}
