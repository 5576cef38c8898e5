/*
 * Describes one product line for an order: a productId, a productCount, a remark and a sample
 * value. It does not extend HttpBaseRequest.
 */
package com.melrador.model.art;

public class HttpArtTravelOrderProductRequest {
    private int productId;
    /**
     * productCount has no lower bound here, so 0 or negative counts are accepted as given.
     */
    private int productCount;
    private String remark;
    /**
     * sample is an int, not a boolean, and defaults to 0.
     */
    private int sample;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getSample() {
        return sample;
    }

    public void setSample(int sample) {
        this.sample = sample;
    }
}
