/*
 * Holds two strings, orderInfo and privateKey, that are only stored and returned; no checks or
 * transformation happen in this class.
 */
package com.melrador.model.order;

public class OrderInfoResponse {

    private String orderInfo;
    private String privateKey;

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }
}
