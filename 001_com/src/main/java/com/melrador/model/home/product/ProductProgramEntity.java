/*
 * Holds one head image URL, which is null until setHeadImgUrl is called.
 */
package com.melrador.model.home.product;

public class ProductProgramEntity {
    private String headImgUrl;

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }
}
