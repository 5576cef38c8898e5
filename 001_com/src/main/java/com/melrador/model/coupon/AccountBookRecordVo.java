/*
 * One record line: an int direction, a Long amount, a remark and a creation time that is already
 * formatted as a string.
 */
package com.melrador.model.coupon;

public class AccountBookRecordVo {
    /**
     * An int code whose values are not defined in this class; it defaults to 0 when not set.
     */
    private int direction;
    private Long amount;
    private String remark;
    /**
     * Plain text; no date parsing happens here.
     */
    private String createTimeStr;

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public Long getAmount() {
        return amount;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }
}
