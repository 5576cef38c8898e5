/*
 * Returns the id of a submitted order as a String, stored as given.
 */
package com.melrador.model.product;

public class HttpSubmitOrderResponse {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
