/*
 * Describes one commodity for sale: image, selling-point text, price, type, name, stock, id, and
 * seller name and address, each set and read through plain accessors with no checks.
 */
package com.melrador.model.home;

public class CultureCommodity {
    private String itemHeadImg;
    private String sellPointContent;
    /**
     * The price is a boxed Double that may be null, and binary floating point cannot hold most
     * decimal amounts exactly, so summing 0.1 and 0.2 directly gives 0.30000000000000004.
     */
    private Double itemSellPrice;
    private String itemType;
    private String itemName;
    /**
     * stock and itemId are primitive ints, so an unset value reads as 0, which looks the same as a
     * real id of 0 or an empty stock.
     */
    private int stock;
    private int itemId;
    private String sellerName;
    private String sellerAddress;

    public String getItemHeadImg() {
        return itemHeadImg;
    }

    public void setItemHeadImg(String itemHeadImg) {
        this.itemHeadImg = itemHeadImg;
    }

    public String getSellPointContent() {
        return sellPointContent;
    }

    public void setSellPointContent(String sellPointContent) {
        this.sellPointContent = sellPointContent;
    }

    public Double getItemSellPrice() {
        return itemSellPrice;
    }

    public void setItemSellPrice(Double itemSellPrice) {
        this.itemSellPrice = itemSellPrice;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerAddress() {
        return sellerAddress;
    }

    public void setSellerAddress(String sellerAddress) {
        this.sellerAddress = sellerAddress;
    }
}
