/*
 * Describes one space in detail: its id, names, images, an attribute text, current and original
 * price, the ProductSummary list, and four counters. All fields are stored as given, and nothing
 * here derives one from another, so commentCount is not tied to the length of any comment list,
 * and roomPrice is not computed from the products.
 */
package com.melrador.model.space;

import com.melrador.model.product.ProductSummary;
import java.util.List;

/**
 * 空间
 */
public class Space {
    /**
     * Boxed Long, null until set.
     */
    private Long roomId;
    private String name;
    private String suitName;
    private String styleName;
    private List<String> imageList;
    private String roomAttr;
    /**
     * Both prices are boxed Doubles that may be null; check them before any subtraction such as a
     * discount.
     */
    private Double roomPrice;
    private Double originalPrice;
    /**
     * Stored as given and may be null.
     */
    private List<ProductSummary> productSummaryList;
    /**
     * sales, sets, consultCount and commentCount are primitive ints, so each reads 0 when absent,
     * and a real zero cannot be told apart from a missing value.
     */
    private int sales;
    private int sets;
    private int consultCount;
    private int commentCount;

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSuitName() {
        return suitName;
    }

    public void setSuitName(String suitName) {
        this.suitName = suitName;
    }

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getRoomAttr() {
        return roomAttr;
    }

    public void setRoomAttr(String roomAttr) {
        this.roomAttr = roomAttr;
    }

    public Double getRoomPrice() {
        return roomPrice;
    }

    public void setRoomPrice(Double roomPrice) {
        this.roomPrice = roomPrice;
    }

    public Double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(Double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public List<ProductSummary> getProductSummaryList() {
        return productSummaryList;
    }

    public void setProductSummaryList(List<ProductSummary> productSummaryList) {
        this.productSummaryList = productSummaryList;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public int getSets() {
        return sets;
    }

    public void setSets(int sets) {
        this.sets = sets;
    }

    public int getConsultCount() {
        return consultCount;
    }

    public void setConsultCount(int consultCount) {
        this.consultCount = consultCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
