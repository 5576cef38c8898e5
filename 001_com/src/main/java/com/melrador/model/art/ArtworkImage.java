/*
 * Describes one artwork image by a numeric imageId, an imageUrl string and a description.
 */
package com.melrador.model.art;

public class ArtworkImage {
    /**
     * imageId is a primitive long, so a missing id reads as 0 and cannot be told apart from a real
     * 0.
     */
    private long imageId;
    private String imageUrl;
    private String description;

    public long getImageId() {
        return imageId;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
