/*
 * Summarises one site: names, address, hours, a distance already formatted as text, image data,
 * three int counts and a list of ActivityLabel entries.
 */
package com.melrador.model.expshop;

import java.util.List;

/**
 * 体验店
 */
public class ExperienceStore {
    private String communityName;
    private String expStoreImage;
    /**
     * A Boolean wrapper, so it has three states, true, false and null; unboxing null into a
     * boolean throws NullPointerException.
     */
    private Boolean hasExpShop;
    /**
     * Text, not a number, so sorting by this field compares strings, and "10" sorts before "9".
     */
    private String distance;
    private String expAddress;
    private String expLabel;
    private String businessHours;
    /**
     * The three counts are independent ints set from outside; none is derived from a list here,
     * and each reads 0 when unset.
     */
    private int houseTypeCount;
    private int houseCount;
    private int caseCount;
    /**
     * Separate from expStoreImage; nothing here keeps the single image and this list in step.
     */
    private List<String> images;
    /**
     * Each ActivityLabel carries its own title, description and h5Url.
     */
    private List<ActivityLabel> activityLabelList;

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getExpStoreImage() {
        return expStoreImage;
    }

    public void setExpStoreImage(String expStoreImage) {
        this.expStoreImage = expStoreImage;
    }

    public Boolean getHasExpShop() {
        return hasExpShop;
    }

    public void setHasExpShop(Boolean hasExpShop) {
        this.hasExpShop = hasExpShop;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getExpAddress() {
        return expAddress;
    }

    public void setExpAddress(String expAddress) {
        this.expAddress = expAddress;
    }

    public String getExpLabel() {
        return expLabel;
    }

    public void setExpLabel(String expLabel) {
        this.expLabel = expLabel;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public int getHouseTypeCount() {
        return houseTypeCount;
    }

    public void setHouseTypeCount(int houseTypeCount) {
        this.houseTypeCount = houseTypeCount;
    }

    public int getHouseCount() {
        return houseCount;
    }

    public void setHouseCount(int houseCount) {
        this.houseCount = houseCount;
    }

    public int getCaseCount() {
        return caseCount;
    }

    public void setCaseCount(int caseCount) {
        this.caseCount = caseCount;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<ActivityLabel> getActivityLabelList() {
        return activityLabelList;
    }

    public void setActivityLabelList(List<ActivityLabel> activityLabelList) {
        this.activityLabelList = activityLabelList;
    }
}
