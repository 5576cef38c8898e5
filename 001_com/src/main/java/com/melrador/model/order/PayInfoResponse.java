/*
 * Pairs a payment-info string, not interpreted by this class, with its order number; both are
 * stored and returned unchanged.
 */
package com.melrador.model.order;

public class PayInfoResponse {
    private String payInfo;
    private String orderNum;

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
}
