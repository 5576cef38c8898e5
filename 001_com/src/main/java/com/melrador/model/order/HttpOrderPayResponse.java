/*
 * Holds the payment figures of one order: a string order number and three double amounts, each
 * stored and returned exactly as given.
 */
package com.melrador.model.order;

public class HttpOrderPayResponse {
    /**
     * @Field couponPay : 0.0
     */
    private double couponPay;
    /**
     * @Field orderNum : CV201504240404
     */
    private String orderNum;
    /**
     * @Field orderPay : 4999.0
     */
    private double orderPay;
    /**
     * @Field orderPrice : 5000.0
     */
    private double orderPrice;

    /**
     * Nothing here derives one amount from another; the sample values 5000.0, 0.0 and 4999.0 do
     * not satisfy orderPrice minus couponPay equals orderPay, so do not recompute one amount from
     * the others here.
     */
    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    /**
     * All amounts are binary doubles, so values such as 0.1 are held only approximately and sums
     * of them can show rounding.
     */
    public double getCouponPay() {
        return couponPay;
    }

    public void setCouponPay(double couponPay) {
        this.couponPay = couponPay;
    }

    public double getOrderPay() {
        return orderPay;
    }

    public void setOrderPay(double orderPay) {
        this.orderPay = orderPay;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }
}
