/*
 * Extends HttpBaseRequest with a list of Long coupon ids; despite the singular name, the field
 * holds a list.
 */
package com.melrador.model.coupon;

import com.melrador.logic.http.HttpBaseRequest;

import java.util.List;

public class CouponReadRequest extends HttpBaseRequest {
    private List<Long> couponId;

    public List<Long> getCouponId() {
        return couponId;
    }

    public void setCouponId(List<Long> couponId) {
        this.couponId = couponId;
    }
}
