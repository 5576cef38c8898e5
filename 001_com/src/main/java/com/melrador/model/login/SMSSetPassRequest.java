/*
 * Adds mobile, password, login and messageType fields to HttpBaseRequest.
 */
package com.melrador.model.login;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 短信验证后设置密码
 */
public class SMSSetPassRequest extends HttpBaseRequest {
    private String mobile;
    private String password;
    /**
     * login and messageType are primitive ints, so an unset value reads as 0; the password string
     * is stored and returned exactly as given.
     */
    private int login;
    private int messageType;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getLogin() {
        return login;
    }

    public void setLogin(int login) {
        this.login = login;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
}
