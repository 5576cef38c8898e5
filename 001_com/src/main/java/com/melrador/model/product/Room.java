/*
 * Groups the ProductSummary items of one room with its name, count, picture URLs, prices, suit
 * name and id. Because ProductSummary is Serializable as well, a Room and its nested items can be
 * written together.
 */
package com.melrador.model.product;

import java.io.Serializable;
import java.util.List;

public class Room implements Serializable {
    private List<ProductSummary> productSummaryList;
    private String name;
    /**
     * Stored separately and not derived from productSummaryList, so it can differ from that list's
     * size.
     */
    private int count;
    private List<String> urls;
    /**
     * Both prices are primitive doubles defaulting to 0.0; nothing here computes roomPrice from
     * the items or checks it against originalPrice.
     */
    private double roomPrice;
    private double originalPrice;
    private String suitName;
    private Long roomId;

    public List<ProductSummary> getProductSummaryList() {
        return productSummaryList;
    }

    public void setProductSummaryList(List<ProductSummary> productSummaryList) {
        this.productSummaryList = productSummaryList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public double getRoomPrice() {
        return roomPrice;
    }

    public void setRoomPrice(double roomPrice) {
        this.roomPrice = roomPrice;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getSuitName() {
        return suitName;
    }

    public void setSuitName(String suitName) {
        this.suitName = suitName;
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }
}
