/*
 * Groups the payment records of one order under its order number, with a separate total count.
 */
package com.melrador.model.order;

import java.util.List;

public class HttpSubOrderPayInfoResponse {
    /**
     * @Field orderNum : HF201505290000361
     */
    private String orderNum;
    /**
     * 支付记录
     */
    private List<OrderPayRecord> orderPayRecord;
    /**
     * @Field totalRecords : 2
     */
    private int totalRecords;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<OrderPayRecord> getOrderPayRecord() {
        return orderPayRecord;
    }

    public void setOrderPayRecord(List<OrderPayRecord> orderPayRecord) {
        this.orderPayRecord = orderPayRecord;
    }

    /**
     * totalRecords is stored independently of orderPayRecord and is never kept in step with the
     * list's size; as an int it reads 0 until set, while the list reads null.
     */
    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }
}
