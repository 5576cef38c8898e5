/*
 * Adds mobile, the sms code string and an int login value to HttpBaseRequest.
 */
package com.melrador.model.login;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 短信验证码登录
 */
public class ValidateLoginSmsRequest extends HttpBaseRequest {
    private String mobile;
    private String sms;
    /**
     * Primitive int, so leaving it unset yields 0 rather than null.
     */
    private int login;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public int getLogin() {
        return login;
    }

    public void setLogin(int login) {
        this.login = login;
    }
}
