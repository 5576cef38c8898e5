/*
 * A password login request whose mobile number and password are fixed at creation.
 */
package com.melrador.model.user;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 密码登录
 */
public class UserLoginRequest extends HttpBaseRequest {
    private String mobile;
    private String password;

    /**
     * The only constructor and there are no setters, so both values are set exactly once; neither
     * is checked for null or empty.
     */
    public UserLoginRequest(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }
}
