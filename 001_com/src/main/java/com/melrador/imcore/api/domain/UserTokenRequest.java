/*
 * A request holder with setters and no getters. origin is 0 and token is null unless they are set.
 */
package com.melrador.imcore.api.domain;

/**
 * Simba 登录请求：应用的登录 token 与来源
 */
public class UserTokenRequest {
    private String token;
    private int origin;

    public void setToken(String token) {
        this.token = token;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }
}
