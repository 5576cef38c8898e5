/*
 * Holds house pictures, an experience address with coordinates, and a list of CompositeProduct
 * entries. Each CompositeProduct also carries its own address and coordinates, set independently
 * of the ones here.
 */
package com.melrador.model.product;

import java.util.List;

public class PreMultiSuitResponse {
    private List<String> pictureUrlHouse;
    private String experienceAddress;
    /**
     * Primitive doubles, so missing coordinates read as 0.0 rather than null.
     */
    private double latitude;
    private double longitude;
    private List<CompositeProduct> compositeProductList;

    public List<String> getPictureUrlHouse() {
        return pictureUrlHouse;
    }

    public void setPictureUrlHouse(List<String> pictureUrlHouse) {
        this.pictureUrlHouse = pictureUrlHouse;
    }

    public String getExperienceAddress() {
        return experienceAddress;
    }

    public void setExperienceAddress(String experienceAddress) {
        this.experienceAddress = experienceAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public List<CompositeProduct> getCompositeProductList() {
        return compositeProductList;
    }

    public void setCompositeProductList(List<CompositeProduct> compositeProductList) {
        this.compositeProductList = compositeProductList;
    }
}
