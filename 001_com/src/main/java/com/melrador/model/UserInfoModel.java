/*
 * Carries the user's tokens, contact and profile values as twelve mutable fields, each read and
 * written through a matching getter and setter with no checks or conversion. Nothing here ties one
 * field to another, so mobile and moblieNumber can hold different values, and an unset field reads
 * as null.
 */
package com.melrador.model;

import java.util.List;

/**
 * 用户信息: the signed-in user as the login reply gives it and UserResource stores it.
 */
public class UserInfoModel {
    /**
     * Both tokens are kept as plain strings, and this class never clears or refreshes them, so
     * their lifetime is up to whoever sets them.
     */
    private String accessToken;
    private String refreshToken;
    private String mobile;
    private String moblieNumber;
    private String nickName;
    private String avatar;
    private String sex;
    /**
     * The list reference is stored and returned as is, so a caller that changes the returned list
     * also changes this object's tags.
     */
    private List<String> tag;
    private String emchatIMUser;
    private String userInfo;
    private String realName;
    private String idCardNum;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMoblieNumber() {
        return moblieNumber;
    }

    public void setMoblieNumber(String moblieNumber) {
        this.moblieNumber = moblieNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public List<String> getTag() {
        return tag;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    public String getEmchatIMUser() {
        return emchatIMUser;
    }

    public void setEmchatIMUser(String emchatIMUser) {
        this.emchatIMUser = emchatIMUser;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }
}
