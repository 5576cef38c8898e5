/*
 * Upload result with read-only fields; code stays 0 and data stays null until they are set.
 */
package com.melrador.sdk.android.core.http.models;

/**
 * 文件上传结果 {code, data: {fileUrl}}
 */
public class UploadResponse {

    private int code;
    private FileData data;

    public int getCode() {
        return code;
    }

    public FileData getData() {
        return data;
    }

    public static class FileData {
        private String fileUrl;

        public String getFileUrl() {
            return fileUrl;
        }
    }
}
