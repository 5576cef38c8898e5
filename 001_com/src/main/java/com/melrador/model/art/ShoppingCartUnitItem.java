/*
 * Describes one shopping-cart entry: its recordId, a select flag, a status and a stock count,
 * product, works and sku ids, and the goods amount, image, name, description and price. It also
 * holds a specialFlag and a custom flag. It implements Serializable, and every field is a String,
 * a boxed Integer or a primitive, so an item can be serialized as a whole. Each field has a plain
 * getter and setter with no checks.
 */
package com.melrador.model.art;

import java.io.Serializable;

public class ShoppingCartUnitItem implements Serializable {
    /**
     * recordId is an Integer and may be null, and unboxing a null recordId into an int throws a
     * NullPointerException.
     */
    private Integer recordId;
    /**
     * select is only a stored flag, and nothing here updates it from status or stock.
     */
    private boolean select;
    private int status;
    /**
     * goodsStock is not compared with goodsAmount here, so an amount above stock is accepted as
     * given.
     */
    private int goodsStock;
    private String productId;
    private String worksId;
    private Integer goodsAmount;
    private String goodsImage;
    private String goodsName;
    private String goodsDescription;
    /**
     * goodsPrice is text, so any arithmetic on prices needs parsing first.
     */
    private String goodsPrice;
    private String skuId;
    /**
     * specialFlag is boxed and may be null, while custom is a primitive boolean defaulting to
     * false.
     */
    private Integer specialFlag;
    private boolean custom;

    public Integer getRecordId() {
        return recordId;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGoodsStock() {
        return goodsStock;
    }

    public void setGoodsStock(int goodsStock) {
        this.goodsStock = goodsStock;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getWorksId() {
        return worksId;
    }

    public void setWorksId(String worksId) {
        this.worksId = worksId;
    }

    public Integer getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(Integer goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDescription() {
        return goodsDescription;
    }

    public void setGoodsDescription(String goodsDescription) {
        this.goodsDescription = goodsDescription;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public Integer getSpecialFlag() {
        return specialFlag;
    }

    public void setSpecialFlag(Integer specialFlag) {
        this.specialFlag = specialFlag;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }
}
