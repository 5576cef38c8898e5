/*
 * Request that adds an order id and one chosen sum to the fields inherited from HttpBaseRequest.
 */
package com.melrador.model.order;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpSubOrderRequest extends HttpBaseRequest {
    private String orderId;
    /**
     * A single primitive double here, unlike the List<Double> in the pay response, so an unset
     * value reads as 0.0 rather than null.
     */
    private double selectSum;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getSelectSum() {
        return selectSum;
    }

    public void setSelectSum(double selectSum) {
        this.selectSum = selectSum;
    }
}
