/*
 * Describes one favorited item as a flat bean of id, names, pictures, price, status and a room
 * attribute, with each getter returning exactly what its setter stored.
 */
package com.melrador.model.favorite;

import java.util.List;

/**
 * 收藏的商品、空间或套餐
 */
public class UserProductFavoritesResponse {
    /**
     * The id here and the price below are boxed Long and Double and may be null; unboxing a null
     * into long or double for display or arithmetic throws NullPointerException.
     */
    private Long productId;
    private String name;
    private String houseName;
    /**
     * The getter hands back the same list object, so changes a caller makes to it show up in this
     * bean.
     */
    private List<String> pictureUrlOriginal;
    private Double priceCurrent;
    private int status;
    private String roomAttr;

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public List<String> getPictureUrlOriginal() {
        return pictureUrlOriginal;
    }

    public void setPictureUrlOriginal(List<String> pictureUrlOriginal) {
        this.pictureUrlOriginal = pictureUrlOriginal;
    }

    public Double getPriceCurrent() {
        return priceCurrent;
    }

    public void setPriceCurrent(Double priceCurrent) {
        this.priceCurrent = priceCurrent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRoomAttr() {
        return roomAttr;
    }

    public void setRoomAttr(String roomAttr) {
        this.roomAttr = roomAttr;
    }
}
