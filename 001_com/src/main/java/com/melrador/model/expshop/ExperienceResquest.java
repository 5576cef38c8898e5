/*
 * Extends HttpBaseRequest with a position, given as nullable Double latitude and longitude, and
 * with int paging values that default to 0.
 */
package com.melrador.model.expshop;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 体验店列表
 */
public class ExperienceResquest extends HttpBaseRequest {
    /**
     * If latitude or longitude is left unset, the field stays null; this class does not supply a
     * default position.
     */
    private Double latitude;
    private Double longitude;
    private int pageNo;
    private int pageSize;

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

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
