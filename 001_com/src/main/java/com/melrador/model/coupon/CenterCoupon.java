/*
 * Describes one coupon: an int type and status, a String id, a double amount, descriptive strings
 * for limits and time, an image and a list of CouponRemark entries.
 */
package com.melrador.model.coupon;

import java.util.List;

public class CenterCoupon {
    /**
     * Same int type as the couponType of HttpGetCouponRequest, so the value can be copied into
     * that request without conversion.
     */
    private int couponType;
    private List<CouponRemark> voucherRemarkList;
    /**
     * Held as a String here, as in HttpGetCouponRequest, while CashCoupon uses a Long id; turning
     * this text into a Long needs parsing, which fails on non-numeric text.
     */
    private String couponId;
    /**
     * An int whose codes are not defined in this class; it defaults to 0 when unset.
     */
    private int status;
    private String couponDesc;
    private String couponImage;
    /**
     * Primitive double, so unlike the Double total in CashCoupon it is never null and reads 0.0
     * when absent.
     */
    private double couponMoney;
    private String moneyLimitDesc;
    private String purchaseLimitDesc;
    private String timeDesc;

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public List<CouponRemark> getVoucherRemarkList() {
        return voucherRemarkList;
    }

    public void setVoucherRemarkList(List<CouponRemark> voucherRemarkList) {
        this.voucherRemarkList = voucherRemarkList;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCouponDesc() {
        return couponDesc;
    }

    public void setCouponDesc(String couponDesc) {
        this.couponDesc = couponDesc;
    }

    public String getCouponImage() {
        return couponImage;
    }

    public void setCouponImage(String couponImage) {
        this.couponImage = couponImage;
    }

    public double getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(double couponMoney) {
        this.couponMoney = couponMoney;
    }

    public String getMoneyLimitDesc() {
        return moneyLimitDesc;
    }

    public void setMoneyLimitDesc(String moneyLimitDesc) {
        this.moneyLimitDesc = moneyLimitDesc;
    }

    public String getPurchaseLimitDesc() {
        return purchaseLimitDesc;
    }

    public void setPurchaseLimitDesc(String purchaseLimitDesc) {
        this.purchaseLimitDesc = purchaseLimitDesc;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }
}
