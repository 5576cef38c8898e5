/*
 * Serializable record for one picture: an image URL, int collection, index and album size values,
 * and a Long picture id.
 */
package com.melrador.model.inspiration;

import java.io.Serializable;

public class PictureInfo implements Serializable {
    private String imageUrl;
    private int collection;
    /**
     * No check here keeps index within albumSize.
     */
    private int index;
    private int albumSize;
    /**
     * Boxed Long, so it is null when unset, whereas the three int fields default to 0.
     */
    private Long pictureId;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getAlbumSize() {
        return albumSize;
    }

    public void setAlbumSize(int albumSize) {
        this.albumSize = albumSize;
    }

    public Long getPictureId() {
        return pictureId;
    }

    public void setPictureId(Long pictureId) {
        this.pictureId = pictureId;
    }
}
