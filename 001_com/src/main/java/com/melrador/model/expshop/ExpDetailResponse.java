/*
 * Details of one site: community name, hours, address, two phone numbers, coordinates, image URLs
 * and a list of House entries, each with its own suits.
 */
package com.melrador.model.expshop;

import java.util.List;

/**
 * 体验店详情
 */
public class ExpDetailResponse {
    private String communityName;
    private String businessHours;
    private String experienceAddress;
    private String hQPhone;
    private String shopManagerPhone;
    /**
     * Latitude and longitude are nullable Doubles; check both before unboxing, because a null one
     * throws NullPointerException when read into a double.
     */
    private Double latitude;
    private Double longitude;
    /**
     * A list of strings whose elements are not validated; an empty list and null are distinct.
     */
    private List<String> images;
    /**
     * Each House carries its own name, size, image, suit count and suit list, so this object is
     * the root of a two-level tree.
     */
    private List<House> houseList;

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public String getExperienceAddress() {
        return experienceAddress;
    }

    public void setExperienceAddress(String experienceAddress) {
        this.experienceAddress = experienceAddress;
    }

    public String getHQPhone() {
        return hQPhone;
    }

    public void setHQPhone(String hQPhone) {
        this.hQPhone = hQPhone;
    }

    public String getShopManagerPhone() {
        return shopManagerPhone;
    }

    public void setShopManagerPhone(String shopManagerPhone) {
        this.shopManagerPhone = shopManagerPhone;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<House> getHouseList() {
        return houseList;
    }

    public void setHouseList(List<House> houseList) {
        this.houseList = houseList;
    }
}
