/*
 * Adds a single orderId string to HttpBaseRequest; it has the same shape as HttpOrderRequest but
 * is a separate type.
 */
package com.melrador.model.order;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpOrderPayRequest extends HttpBaseRequest {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
