/*
 * Describes one payment toward an order, with its type code, amount, creation time and sub-order
 * status, each stored as given.
 */
package com.melrador.model.order;

public class OrderPayRecord {
    /**
     * Boxed Integer, so a record without a type reads back as null, not 0.
     */
    private Integer payType;
    private Double payMoney;
    /**
     * Kept as a String; no parsing or format check happens here.
     */
    private String createTime;
    private String subOrderStatus;

    public Integer getPayType() {
        return payType;
    }

    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public Double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(Double payMoney) {
        this.payMoney = payMoney;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSubOrderStatus() {
        return subOrderStatus;
    }

    public void setSubOrderStatus(String subOrderStatus) {
        this.subOrderStatus = subOrderStatus;
    }
}
