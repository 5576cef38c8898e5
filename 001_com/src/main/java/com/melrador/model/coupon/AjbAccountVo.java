/*
 * Holds an int amount with an end time and an expiry description, both strings passed through as
 * received.
 */
package com.melrador.model.coupon;

public class AjbAccountVo {
    /**
     * A primitive int, so it cannot be null and reads 0 when unset, unlike the Long amount in
     * AccountBookRecordVo.
     */
    private int amount;
    private String endTime;
    private String expiredDesc;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getExpiredDesc() {
        return expiredDesc;
    }

    public void setExpiredDesc(String expiredDesc) {
        this.expiredDesc = expiredDesc;
    }
}
