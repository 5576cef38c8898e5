/*
 * Request for the user's houses: the access token and a query type.
 */
package com.melrador.http.json.home;

/**
 * 用户的房子
 */
public class UserHouseRequest {
    private String accessToken;
    /**
     * An int, so it is 0 unless set.
     */
    private int type;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
