/*
 * Wraps a list of CashCoupon entries; the list is null, not empty, until it is set.
 */
package com.melrador.model.coupon;

import java.util.List;

public class HttpCashCouponResponse {
    private List<CashCoupon> cashCouponList;

    public List<CashCoupon> getCashCouponList() {
        return cashCouponList;
    }

    public void setCashCouponList(List<CashCoupon> cashCouponList) {
        this.cashCouponList = cashCouponList;
    }
}
