/*
 * Request for an order's share image and invite code.
 */
package com.melrador.http.request.boe;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 订单的分享图片和邀请码
 */
public class BoeVoucherShareImageRequest extends HttpBaseRequest {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
