/*
 * Describes one voucher with a Long id, a Double face value, an int colour and status, descriptive
 * strings, a default selection flag and a list of CouponRemark entries; the class is Serializable.
 */
package com.melrador.model.coupon;

import java.io.Serializable;
import java.util.List;

public class Voucher implements Serializable {
    /**
     * Read through getDefaultSelect rather than an is-prefixed getter; JavaBeans also accepts a
     * get prefix for boolean properties, and the value is false when unset.
     */
    private boolean defaultSelect;
    /**
     * A nullable Double in binary floating point, so sums of several values can carry small
     * rounding errors.
     */
    private Double parValue;
    private Long voucherId;
    /**
     * An int; how it maps to a colour is not defined here, and it is 0 when unset.
     */
    private int color;
    private String voucherName;
    private String voucherDesc;
    private String moneyLimitDesc;
    private List<CouponRemark> voucherRemarkList;
    /**
     * An int code whose values are not defined in this class.
     */
    private int statusDisplay;
    private String timeDesc;

    public boolean getDefaultSelect() {
        return defaultSelect;
    }

    public void setDefaultSelect(boolean defaultSelect) {
        this.defaultSelect = defaultSelect;
    }

    public Double getParValue() {
        return parValue;
    }

    public void setParValue(Double parValue) {
        this.parValue = parValue;
    }

    public Long getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(Long voucherId) {
        this.voucherId = voucherId;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getVoucherName() {
        return voucherName;
    }

    public void setVoucherName(String voucherName) {
        this.voucherName = voucherName;
    }

    public String getVoucherDesc() {
        return voucherDesc;
    }

    public void setVoucherDesc(String voucherDesc) {
        this.voucherDesc = voucherDesc;
    }

    public String getMoneyLimitDesc() {
        return moneyLimitDesc;
    }

    public void setMoneyLimitDesc(String moneyLimitDesc) {
        this.moneyLimitDesc = moneyLimitDesc;
    }

    public List<CouponRemark> getVoucherRemarkList() {
        return voucherRemarkList;
    }

    public void setVoucherRemarkList(List<CouponRemark> voucherRemarkList) {
        this.voucherRemarkList = voucherRemarkList;
    }

    public int getStatusDisplay() {
        return statusDisplay;
    }

    public void setStatusDisplay(int statusDisplay) {
        this.statusDisplay = statusDisplay;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }
}
