/*
 * A logout request carrying a mobile number and a refresh token on top of the inherited base
 * fields.
 */
package com.melrador.model.user;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 退出登录
 */
public class UserLogoutRequest extends HttpBaseRequest {
    private String mobile;
    private String refreshToken;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
