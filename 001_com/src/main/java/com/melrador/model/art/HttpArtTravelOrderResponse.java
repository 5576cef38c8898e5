/*
 * Describes an artwork for an order that can be partly paid in ajb coins. It holds the original
 * and sale prices, the coin count and its money value, the exchange rate, time limits and stock.
 * Several setters come in both primitive and boxed forms. A null can only be stored through a
 * boxed form. itemId, ajbAccount and stock are primitives, so they default to zero instead of
 * null.
 */
package com.melrador.model.art;

public class HttpArtTravelOrderResponse {

    /**
     * A primitive long, so a missing value reads as 0, not null.
     */
    private long   stock;
    // 艺术品原价
    private Double itemOriginPrice;
    // 艺术品售价
    private Double itemSellPrice;
    // 支付安家币价值
    private Double ajbMoney;
    private Integer ajbTime;
    // 艺术品名称
    private String itemName;
    // 艺术品图片
    private String itemHeadImg;
    // 汇率(人民币支持多少安家币)
    private Integer exRate;
    // 最高支付时长号
    private Integer ajbTotalTime;
    // 艺术品ID
    private int    itemId;
    // 支付安家币个数
    private int    ajbAccount;

    /**
     * Boxed Integer, so it returns null when unset. Assigning that result to an int throws
     * NullPointerException.
     */
    public Integer getAjbTotalTime() {
        return ajbTotalTime;
    }

    public void setAjbTotalTime(Integer ajbTotalTime) {
        this.ajbTotalTime = ajbTotalTime;
    }

    public Integer getExRate() {
        return exRate;
    }

    public void setExRate(Integer exRate) {
        this.exRate = exRate;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemHeadImg() {
        return itemHeadImg;
    }

    public void setItemHeadImg(String itemHeadImg) {
        this.itemHeadImg = itemHeadImg;
    }

    public long getStock() {
        return stock;
    }

    /**
     * An int argument widens to long. For example, setStock(5) stores 5L, the same as the long
     * overload.
     */
    public void setStock(int stock) {
        this.stock = stock;
    }

    public Double getItemSellPrice() {
        return itemSellPrice;
    }

    /**
     * A primitive parameter cannot carry null. Use setItemSellPrice(Double) to clear the price.
     */
    public void setItemSellPrice(double itemSellPrice) {
        this.itemSellPrice = itemSellPrice;
    }

    public Double getItemOriginPrice() {
        return itemOriginPrice;
    }

    public void setItemOriginPrice(double itemOriginPrice) {
        this.itemOriginPrice = itemOriginPrice;
    }

    public int getAjbAccount() {
        return ajbAccount;
    }

    public void setAjbAccount(int ajbAccount) {
        this.ajbAccount = ajbAccount;
    }

    /**
     * Returns null when unset, so unboxing the result to double throws.
     */
    public Double getAjbMoney() {
        return ajbMoney;
    }

    public void setAjbMoney(double ajbMoney) {
        this.ajbMoney = ajbMoney;
    }

    public void setStock(long stock) {
        this.stock = stock;
    }

    /**
     * The boxed overload. Java picks it for a Double or null argument, and picks the primitive one
     * for a plain double.
     */
    public void setItemSellPrice(Double itemSellPrice) {
        this.itemSellPrice = itemSellPrice;
    }

    public void setItemOriginPrice(Double itemOriginPrice) {
        this.itemOriginPrice = itemOriginPrice;
    }

    public void setAjbMoney(Double ajbMoney) {
        this.ajbMoney = ajbMoney;
    }

    public Integer getAjbTime() {
        return ajbTime;
    }

    public void setAjbTime(Integer ajbTime) {
        this.ajbTime = ajbTime;
    }
}
