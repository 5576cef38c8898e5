/*
 * Carries everything the home page gets from one response: a contact image, a wpfUrl, navigation
 * and home buttons, suits, a promise link, banners, model room partners, recommended products,
 * artworks and experience stores. Each part is an independent field with its own getter and
 * setter. No field depends on another and nothing is computed. toString joins every field into one
 * readable string and relies on each element type's own toString.
 */
package com.melrador.model.home;

import com.melrador.model.Advertisement;
import com.melrador.model.expshop.ExperienceResponse;
import com.melrador.model.expshop.Suit;
import com.melrador.model.product.ProductSummary;

import java.util.List;

/**
 * 首页返回的参数
 *
 */
public class HttpHomeResponse {

    /**
     * This is the only field with an m prefix; its accessors drop the prefix and expose it as
     * contactUsImageUrl.
     */
    private ContactUsImageUrl mContactUsImageUrl;

    public ContactUsImageUrl getContactUsImageUrl() {
        return mContactUsImageUrl;
    }

    public void setContactUsImageUrl(ContactUsImageUrl mContactUsImageUrl) {
        this.mContactUsImageUrl = mContactUsImageUrl;
    }


    private String wpfUrl;

    public String getWpfUrl() {
        return wpfUrl;
    }

    public void setWpfUrl(String wpfUrl) {
        this.wpfUrl = wpfUrl;
    }

    /**
     * 导航按钮
     */
    private List<AppButton> h5Button;

    /**
     * Navigation buttons are kept apart from the home buttons in button; both are AppButton lists
     * and either may be null.
     */
    public List<AppButton> getH5Button() {
        return h5Button;
    }

    public void setH5Button(List<AppButton> h5Button) {
        this.h5Button = h5Button;
    }

    /**
     * 套餐
     */
    private List<Suit> suitList;

    /**
     * 套餐
     */
    public List<Suit> getSuitList() {
        return suitList;
    }

    public void setSuitList(List<Suit> suitList) {
        this.suitList = suitList;
    }

    /**
     * 承诺链接
     */
    private String promiseUrl;

    /**
     * 承诺链接
     */
    public String getPromiseUrl() {
        return promiseUrl;
    }

    public void setPromiseUrl(String promiseUrl) {
        this.promiseUrl = promiseUrl;
    }

    /**
     * 首页banner
     */
    private List<Advertisement> bannerList;

    /**
     * Banner ads for the home page as Advertisement objects; null until set.
     */
    public List<Advertisement> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Advertisement> bannerList) {
        this.bannerList = bannerList;
    }

    /**
     * 首页按钮的集合
     */
    private List<AppButton> button;

    /**
     * 首页按钮
     */
    public List<AppButton> getButton() {
        return button;
    }

    public void setButton(List<AppButton> button) {
        this.button = button;
    }

    /**
     * 首页展示产品及产品的图片
     */
    private List<ModelRoomPartner> modelRoomPartner;

    /**
     * 首页展示产品及产品的图片
     */
    public List<ModelRoomPartner> getModelRoomPartner() {
        return modelRoomPartner;
    }

    public void setModelRoomPartner(List<ModelRoomPartner> modelRoomPartner) {
        this.modelRoomPartner = modelRoomPartner;
    }

    /**
     * iHome推荐
     */
    private List<ProductSummary> productSummaryList;

    /**
     * iHome推荐
     */
    public List<ProductSummary> getProductSummaryList() {
        return productSummaryList;
    }

    public void setProductSummaryList(List<ProductSummary> productSummaryList) {
        this.productSummaryList = productSummaryList;
    }

    /**
     * Uses the same ArtWork type as the art list and art store responses.
     */
    private List<ArtWork> artworkList;

    public List<ArtWork> getArtworkList() {
        return artworkList;
    }

    public void setArtworkList(List<ArtWork> artworkList) {
        this.artworkList = artworkList;
    }

    /**
     * Experience store data is nested as a whole ExperienceResponse rather than as a list.
     */
    private ExperienceResponse experienceStores;

    public ExperienceResponse getExperienceStores() {
        return experienceStores;
    }

    public void setExperienceStores(ExperienceResponse experienceStores) {
        this.experienceStores = experienceStores;
    }

    /**
     * Prints the fields in its own order, not declaration order. It quotes only the two String
     * URLs, and any field never set prints as null.
     */
    @Override
    public String toString() {
        return "HttpHomeResponse{" +
                "button=" + button +
                ", productSummaryList=" + productSummaryList +
                ", modelRoomPartner=" + modelRoomPartner +
                ", artworkList=" + artworkList +
                ", suitList=" + suitList +
                ", promiseUrl='" + promiseUrl + '\'' +
                ", bannerList=" + bannerList +
                ", h5Button=" + h5Button +
                ", wpfUrl='" + wpfUrl + '\'' +
                ", experienceStores=" + experienceStores +
                ", mContactUsImageUrl=" + mContactUsImageUrl +
                '}';
    }
}
