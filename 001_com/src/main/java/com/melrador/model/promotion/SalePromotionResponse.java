/*
 * Response with an effective type code and a share URL; the type is a primitive int that reads 0
 * until set, while the URL starts null.
 */
package com.melrador.model.promotion;

public class SalePromotionResponse {
    private int effectiveType;
    private String shareUrl;

    public int getEffectiveType() {
        return effectiveType;
    }

    public void setEffectiveType(int effectiveType) {
        this.effectiveType = effectiveType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
