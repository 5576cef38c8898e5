/*
 * Bean for a live login reply holding a user id and its signature. The signature field is named
 * userSign, unlike UserInfo's userSig.
 */
package com.melrador.model;

/**
 * 直播登录返回的用户签名
 */
public class LiveUserModel {
    private String userId;
    private String userSign;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }
}
