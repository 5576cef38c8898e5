/*
 * Data class for the ad shown on the app's start page: a banner image URL, the URL to jump to and
 * a nullable Integer logon value. It also keeps four link-prefix strings beside the data.
 */
package com.melrador.model;

/**
 * 功能描述:app初始化页面广告类实体类
 */
public class Advertisement {
    private String bannerUrl;
    private String jumpUrl;
    private Integer logon;

    public Integer getLogon() {
        return logon;
    }

    public void setLogon(Integer logon) {
        this.logon = logon;
    }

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
    public static final String NATIVE = "aijia://";
    public static final String HTTPS = "https://";
    public static final String H5 = "http://";
    public static final String RN = "rn://";

    /**
     * Prints all three fields, and shows null for any field that has not been set.
     */
    @Override
    public String toString() {
        return "Advertisement{" +
                "bannerUrl='" + bannerUrl + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", logon=" + logon +
                '}';
    }
}
