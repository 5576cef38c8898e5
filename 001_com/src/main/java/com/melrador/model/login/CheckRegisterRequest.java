/*
 * Adds one mobile string to HttpBaseRequest; it is null until setMobile is called.
 */
package com.melrador.model.login;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 手机号是否已注册
 */
public class CheckRegisterRequest extends HttpBaseRequest {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
