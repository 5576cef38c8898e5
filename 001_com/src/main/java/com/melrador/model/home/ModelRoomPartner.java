/*
 * Pairs a banner image URL with the URL to jump to; both are plain strings, null until set, with
 * no format check.
 */
package com.melrador.model.home;

public class ModelRoomPartner {
    private String bannerUrl;
    private String jumpUrl;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
