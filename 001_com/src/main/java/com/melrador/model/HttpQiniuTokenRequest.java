/*
 * Adds the bucket name to the common query parameters that the base class builds.
 */
package com.melrador.model;

import com.melrador.logic.http.HttpBaseRequest;

import java.util.Map;

/**
 * 七牛上传凭证请求, sent as GET media/qiniutoken
 */
public class HttpQiniuTokenRequest extends HttpBaseRequest {
    private String bucketName;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    @Override
    public Map<String, String> getParams() {
        // Starts from the base map so the token, device and city fields are kept. A null bucket
        // name is still put, as a null value.
        Map<String, String> params = super.getParams();
        params.put("bucketName", bucketName);
        return params;
    }
}
