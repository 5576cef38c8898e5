/*
 * Holds four text fields for a user update, each with a plain getter and setter that store and
 * return the value as given, so any field not set stays null.
 */
package com.melrador.model;

/**
 * RN 传来的新用户信息
 */
public class UpdateUserInfoMode {
    private String avatar;
    private String mobile;
    private String nickName;
    private String sex;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
