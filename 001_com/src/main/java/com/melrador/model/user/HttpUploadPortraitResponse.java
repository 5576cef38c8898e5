/*
 * Response holding the user image string returned for a portrait upload.
 */
package com.melrador.model.user;

public class HttpUploadPortraitResponse {
    private String userImage;

    /**
     * Puts the value in single quotes, so a null image prints as
     * HttpUploadPortraitResponse{userImage='null'}.
     */
    @Override
    public String toString() {
        return "HttpUploadPortraitResponse{" +
                "userImage='" + userImage + '\'' +
                '}';
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }
}
