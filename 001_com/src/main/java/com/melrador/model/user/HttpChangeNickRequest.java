/*
 * Request adding the new nickname string to the base HTTP request fields; it stays null until set.
 */
package com.melrador.model.user;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpChangeNickRequest extends HttpBaseRequest {
    private String newNick;

    public String getNewNick() {
        return newNick;
    }

    public void setNewNick(String newNick) {
        this.newNick = newNick;
    }
}
