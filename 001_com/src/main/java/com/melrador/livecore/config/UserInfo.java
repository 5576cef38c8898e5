/*
 * Holds a user id and signature, both fixed at construction since the fields are private and there
 * are no setters.
 */
package com.melrador.livecore.config;

/**
 * 直播用户: id and signature
 */
public class UserInfo {
    private String userId;
    private String userSig;

    public UserInfo(String userId, String userSig) {
        this.userId = userId;
        this.userSig = userSig;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserSig() {
        return userSig;
    }
}
