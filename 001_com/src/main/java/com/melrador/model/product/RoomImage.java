/*
 * Serializable record of one room image: its id and URL, the id and description of its room, and a
 * second URL string.
 */
package com.melrador.model.product;

import java.io.Serializable;

public class RoomImage implements Serializable {
    private Long imageId;
    private String imageUrl;
    /**
     * Boxed Long, so an image with no room set reads null.
     */
    private Long roomId;
    private String roomDesc;
    /**
     * Set independently of imageUrl, so the two URL strings may differ.
     */
    private String imageUrlOrignal;

    public Long getImageId() {
        return imageId;
    }

    public void setImageId(Long imageId) {
        this.imageId = imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public String getRoomDesc() {
        return roomDesc;
    }

    public void setRoomDesc(String roomDesc) {
        this.roomDesc = roomDesc;
    }

    public String getImageUrlOrignal() {
        return imageUrlOrignal;
    }

    public void setImageUrlOrignal(String imageUrlOrignal) {
        this.imageUrlOrignal = imageUrlOrignal;
    }
}
