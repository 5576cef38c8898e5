/*
 * Bean for the upload credential reply: a token, a key and a download URL, each with a plain
 * getter and setter and no checks, so any may be null until set.
 */
package com.melrador.model;

/**
 * 七牛上传凭证
 */
public class HttpQiniuTokenResponse {
    private String token;
    private String key;
    private String downloadUrl;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
