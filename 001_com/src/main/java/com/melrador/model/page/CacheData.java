/*
 * Associates an image URL with a path string and a Long id; every field is null until set.
 */
package com.melrador.model.page;

public class CacheData {
    private String realPath;
    /**
     * The field name starts with a capital letter, so the constructor and setImageUrl assign it
     * without this, because the lowercase parameter does not shadow it.
     */
    private String ImageUrl;
    private Long id;

    public CacheData() {
    }

    /**
     * Parameters come in the order image URL, path, id, which differs from the field declaration
     * order.
     */
    public CacheData(String imageUrl, String realPath,Long id) {
        ImageUrl = imageUrl;
        this.realPath = realPath;
        this.id = id;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
