/*
 * Holds three lists, namely Advertisement banners, house suits and single products; each is null
 * until set and is returned by reference.
 */
package com.melrador.model.product;

import com.melrador.model.Advertisement;

import java.util.List;

public class HttpProductHomeResponse {
    private List<Advertisement> bannerList;

    private List<HouseSuitResponse> houseSuitList;

    /**
     * Uses the same ProductSummary element type and the same name as singleList in
     * HttpCompositeDetailResponse.
     */
    private List<ProductSummary> singleList;

    public List<Advertisement> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Advertisement> bannerList) {
        this.bannerList = bannerList;
    }

    public List<HouseSuitResponse> getHouseSuitList() {
        return houseSuitList;
    }

    public void setHouseSuitList(List<HouseSuitResponse> houseSuitList) {
        this.houseSuitList = houseSuitList;
    }

    public List<ProductSummary> getSingleList() {
        return singleList;
    }

    public void setSingleList(List<ProductSummary> singleList) {
        this.singleList = singleList;
    }
}
