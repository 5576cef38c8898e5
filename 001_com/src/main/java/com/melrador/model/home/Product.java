/*
 * Holds one image URL string with a plain getter and setter, nothing else.
 */
package com.melrador.model.home;

public class Product {
    private String imagesUrl;

    public String getImagesUrl() {
        return imagesUrl;
    }

    public void setImagesUrl(String imagesUrl) {
        this.imagesUrl = imagesUrl;
    }
}
