/*
 * Describes one suit entry with its id, status, image string, suit and house names, price and
 * avatar. It is Serializable, and every field is a primitive, a String or a Double, so an instance
 * can be written whole.
 */
package com.melrador.model.product;

import java.io.Serializable;

public class MultiSuit implements Serializable {
    private long suitId;
    /**
     * Primitive int status reads 0 when unset; its codes are not interpreted here.
     */
    private int status;
    /**
     * A single String despite the plural name; this class does not split it into separate images.
     */
    private String suitFImages;
    private String suitName;
    private String houseName;
    /**
     * Nullable Double, unlike the primitive suitId which reads 0 when unset.
     */
    private Double price;
    private String avatar;

    public long getSuitId() {
        return suitId;
    }

    public void setSuitId(long suitId) {
        this.suitId = suitId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSuitFImages() {
        return suitFImages;
    }

    public void setSuitFImages(String suitFImages) {
        this.suitFImages = suitFImages;
    }

    public String getSuitName() {
        return suitName;
    }

    public void setSuitName(String suitName) {
        this.suitName = suitName;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
