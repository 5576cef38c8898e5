/*
 * Summarises one suit for a recommendation list: its id, name, a display string, price, image and
 * sales count. All six fields are boxed or reference types, so each is null until its setter is
 * called.
 */
package com.melrador.model.product;

/**
 * 满足您需求的更多套装
 */
public class RecommendSuit {
    /**
     * "suitId": 1001, "suitName": "广州别墅", "suitStr": "20㎡ 广州", "suitPrice": 200000,
     * "sales": 10
     */
    private Long suitId;
    private String suitName;
    /**
     * suitStr is stored as one preformatted string, like the sample "20㎡ 广州"; nothing here builds
     * it from other fields.
     */
    private String suitStr;
    /**
     * Boxed Double, so suitPrice can be null; the whole-number sample 200000 is held as 200000.0.
     */
    private Double suitPrice;
    private String suitImage;
    /**
     * Declared as Long, while ProductInfomationResponse keeps its sales count as Integer.
     */
    private Long sales;

    public String getSuitImage() {
        return suitImage;
    }

    public void setSuitImage(String suitImage) {
        this.suitImage = suitImage;
    }

    public Long getSuitId() {
        return suitId;
    }

    public void setSuitId(Long suitId) {
        this.suitId = suitId;
    }

    public String getSuitName() {
        return suitName;
    }

    public void setSuitName(String suitName) {
        this.suitName = suitName;
    }

    public String getSuitStr() {
        return suitStr;
    }

    public void setSuitStr(String suitStr) {
        this.suitStr = suitStr;
    }

    public Double getSuitPrice() {
        return suitPrice;
    }

    public void setSuitPrice(Double suitPrice) {
        this.suitPrice = suitPrice;
    }

    public Long getSales() {
        return sales;
    }

    public void setSales(Long sales) {
        this.sales = sales;
    }
}
