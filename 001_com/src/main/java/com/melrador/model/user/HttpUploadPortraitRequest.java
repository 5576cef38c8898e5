/*
 * Request adding a new avatar string to the base HTTP request fields; it stays null until set.
 */
package com.melrador.model.user;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpUploadPortraitRequest extends HttpBaseRequest {
    private String newAvatar;

    public String getNewAvatar() {
        return newAvatar;
    }

    public void setNewAvatar(String newAvatar) {
        this.newAvatar = newAvatar;
    }
}
