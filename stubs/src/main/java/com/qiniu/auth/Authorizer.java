/*
 * Stand-in for the old Qiniu Android SDK (com.qiniu.auth/io/rs), which no registry serves: the
 * upload token an upload is signed with.
 */
package com.qiniu.auth;

public class Authorizer {
    private String uploadToken;

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }
}
