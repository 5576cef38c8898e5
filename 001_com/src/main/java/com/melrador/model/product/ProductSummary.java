/*
 * Summarizes one product with its id, names, category names, pictures, prices, type and status
 * codes, count and cart values, and the room it belongs to along with that room's price. It is
 * Serializable, so a Room can carry a list of these when it is written. Setters store values with
 * no checks.
 */
package com.melrador.model.product;

import java.io.Serializable;
import java.util.List;

public class ProductSummary implements Serializable {
    private Long productId;
    private String firstContentsName;
    private List<String> pictureUrlOriginal;
    /**
     * Both prices are nullable Doubles, so a product without a market price returns null here
     * rather than 0.0, and arithmetic on them must check for null first.
     */
    private Double priceCurrent;
    private Double priceMarket;
    private String name;
    /**
     * typeKey and status are primitive ints defaulting to 0; their codes are not interpreted in
     * this class.
     */
    private int typeKey;
    private int status;
    private String secondContentsName;
    /**
     * Boxed Integer, so an unknown count is null, while shoppingCart below is a primitive int that
     * reads 0.
     */
    private Integer productCount;
    private int shoppingCart;
    private Long roomId;
    /**
     * Primitive double also found on Room; nothing here keeps the two values equal.
     */
    private double roomPrice;
    /**
     * An int flag; this class does not hide or change the prices based on it.
     */
    private int priceHide;

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public String getFirstContentsName() {
        return firstContentsName;
    }

    public void setFirstContentsName(String firstContentsName) {
        this.firstContentsName = firstContentsName;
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

    public Double getPriceMarket() {
        return priceMarket;
    }

    public void setPriceMarket(Double priceMarket) {
        this.priceMarket = priceMarket;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTypeKey() {
        return typeKey;
    }

    public void setTypeKey(int typeKey) {
        this.typeKey = typeKey;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSecondContentsName() {
        return secondContentsName;
    }

    public void setSecondContentsName(String secondContentsName) {
        this.secondContentsName = secondContentsName;
    }

    public Integer getProductCount() {
        return productCount;
    }

    public void setProductCount(Integer productCount) {
        this.productCount = productCount;
    }

    public int getShoppingCart() {
        return shoppingCart;
    }

    public void setShoppingCart(int shoppingCart) {
        this.shoppingCart = shoppingCart;
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public double getRoomPrice() {
        return roomPrice;
    }

    public void setRoomPrice(double roomPrice) {
        this.roomPrice = roomPrice;
    }

    public int getPriceHide() {
        return priceHide;
    }

    public void setPriceHide(int priceHide) {
        this.priceHide = priceHide;
    }
}
