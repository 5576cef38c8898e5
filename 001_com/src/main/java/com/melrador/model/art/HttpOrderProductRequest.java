/*
 * One product line in an order: SKU, quantity, sample flag, remark, price and custom content.
 * Every field is a reference type and is null until set. The no-argument constructor leaves all of
 * them null. The three-argument constructor fills in only the SKU, the quantity and the custom
 * content.
 */
package com.melrador.model.art;

public class HttpOrderProductRequest {

    // sku(商品) id
    private String skuId;
    // 商品数量
    private Integer productCount;
    // 是否样品
    private Integer sample;
    // 备注
    private String remark;
    // 商品售价
    private Double productPrice;

    private String customizedContent;

    public String getCustomizedContent(){
        return customizedContent;
    }
    public void setCustomizedContent(String customizedContent){
        this.customizedContent = customizedContent;
    }


    /**
     * Leaves every field null, so an empty instance can be created and then filled in through the
     * setters.
     */
    public HttpOrderProductRequest(){

    }

    /**
     * Sets only these three fields. Sample, remark and price stay null until their setters are
     * called.
     */
    public HttpOrderProductRequest(String skuId, Integer productCount, String customizedContent){
        this.skuId = skuId;
        this.productCount = productCount;
        this.customizedContent = customizedContent;
    }

    public Double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(Double productPrice) {
        this.productPrice = productPrice;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public Integer getProductCount() {
        return productCount;
    }

    public void setProductCount(Integer productCount) {
        this.productCount = productCount;
    }

    /**
     * The sample flag is a boxed Integer, not a boolean, so it can be null.
     */
    public Integer getSample() {
        return sample;
    }

    public void setSample(Integer sample) {
        this.sample = sample;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
