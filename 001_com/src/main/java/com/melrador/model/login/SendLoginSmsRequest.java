/*
 * Adds a mobile string and an int smsType to HttpBaseRequest; smsType reads as 0 unless set, so
 * set it explicitly on each request.
 */
package com.melrador.model.login;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 发送登录/注册短信验证码
 */
public class SendLoginSmsRequest extends HttpBaseRequest {
    private String mobile;
    private int smsType;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSmsType() {
        return smsType;
    }

    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }
}
