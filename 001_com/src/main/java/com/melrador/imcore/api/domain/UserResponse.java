/*
 * A plain holder of two strings, the IM user id and token, with getters and setters. Both stay
 * null until they are set.
 */
package com.melrador.imcore.api.domain;

/**
 * Simba 登录返回：IM 登录名与 IM token
 */
public class UserResponse {
    private String simbaUserId;
    private String token;

    public String getSimbaUserId() {
        return simbaUserId;
    }

    public void setSimbaUserId(String simbaUserId) {
        this.simbaUserId = simbaUserId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
