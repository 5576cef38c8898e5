/*
 * Extends HttpBaseRequest with an amount payable and a flag choosing which coupons to ask for.
 */
package com.melrador.model.coupon;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 
 * 领券中心 
 *
 */
public class HttpCashCouponRequest extends HttpBaseRequest {
    /**
      * 用户使用时支付金额
      */
    private Double amountPayable;

    /**
      * 1:只请求可用抵用券，0:请求全部抵用券
      */
    private Long isRead;

    /**
     * Both fields are boxed, so null means the value was not set, and unboxing null throws
     * NullPointerException.
     */
    public Double getAmountPayable() {
        return amountPayable;
    }

    public void setAmountPayable(Double amountPayable) {
        this.amountPayable = amountPayable;
    }

    public Long getIsRead() {
        return isRead;
    }

    public void setIsRead(Long isRead) {
        this.isRead = isRead;
    }
}
