package com.melrador.util;

/**
 * A web page's upload request: the Qiniu bucket to put the file in and the JavaScript function
 * to call back with the result.
 */
public class QiniuAndJsFileModel {

    private String bucketName;
    private String cb;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getCb() {
        return cb;
    }

    public void setCb(String cb) {
        this.cb = cb;
    }
}
