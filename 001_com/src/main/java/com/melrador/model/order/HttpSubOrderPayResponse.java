/*
 * Holds payment figures for one order number: the amount already paid, the amount remaining and a
 * list of selectable sums. Setters store values as given with no checks, so the Double fields stay
 * null until set.
 */
package com.melrador.model.order;

import java.util.List;

public class HttpSubOrderPayResponse {
    private Double remainPay;
    private Double alreadyPay;
    private String orderNum;
    private List<Double> selectSum;

    public Double getRemainPay() {
        return remainPay;
    }

    public void setRemainPay(Double remainPay) {
        this.remainPay = remainPay;
    }

    public Double getAlreadyPay() {
        return alreadyPay;
    }

    public void setAlreadyPay(Double alreadyPay) {
        this.alreadyPay = alreadyPay;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public List<Double> getSelectSum() {
        return selectSum;
    }

    /**
     * Keeps the passed list reference rather than a copy, so later edits by the caller show
     * through the getter.
     */
    public void setSelectSum(List<Double> selectSum) {
        this.selectSum = selectSum;
    }
}
