/*
 * Describes one coupon with a Long id, a Double total, a name, a type, a read flag, a creation
 * time, building text and a list of CouponRemark question and answer pairs.
 */
package com.melrador.model.coupon;

import java.util.List;

public class CashCoupon {
    private String building;
    /**
     * A nullable Double stored in binary floating point, so a decimal such as 0.1 is held only
     * approximately.
     */
    private Double totalMoney;
    /**
     * Long, the same element type that CouponReadRequest carries in its id list, so ids can be
     * copied into that list directly.
     */
    private Long couponId;
    private List<CouponRemark> remarkList;
    /**
     * A string, not a boolean, so any test of it must compare text; its allowed values are not
     * defined here.
     */
    private String isRead;
    private String couponName;
    private String type;
    private String createTime;

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public Double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(Double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public List<CouponRemark> getRemarkList() {
        return remarkList;
    }

    public void setRemarkList(List<CouponRemark> remarkList) {
        this.remarkList = remarkList;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
