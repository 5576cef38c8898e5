/*
 * A request that carries one coupon's id and type beside the fields of HttpBaseRequest; until the
 * setters run, the id is null and the type is 0.
 */
package com.melrador.model.coupon;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpGetCouponRequest extends HttpBaseRequest {
    private String couponId;
    private int couponType;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }
}
