/*
 * Extends HttpBaseRequest with one orderId, kept as a String and null until set.
 */
package com.melrador.model.art;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpGetArtTravelCodeRequest extends HttpBaseRequest {
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
