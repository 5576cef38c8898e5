/*
 * Serializable album record with an id, a name, an int image set flag, a URL and a list of
 * PictureInfo entries.
 */
package com.melrador.model.inspiration;

import java.io.Serializable;
import java.util.List;

public class PictureAlbum implements Serializable {
    /**
     * The album id is a String, while PictureInfo ids are boxed Long.
     */
    private String albumId;
    private String albumName;
    private int imageSetFlag;
    private String url;
    /**
     * PictureInfo implements Serializable, so serializing an album works when the list
     * implementation itself is serializable; the list is kept by reference.
     */
    private List<PictureInfo> pictureInfoList;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getImageSetFlag() {
        return imageSetFlag;
    }

    public void setImageSetFlag(int imageSetFlag) {
        this.imageSetFlag = imageSetFlag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<PictureInfo> getPictureInfoList() {
        return pictureInfoList;
    }

    public void setPictureInfoList(List<PictureInfo> pictureInfoList) {
        this.pictureInfoList = pictureInfoList;
    }
}
