/*
 * One entry in CustomerListResponse's customer list: avatar, mobile number, a numeric status, a
 * date and a description, each stored as given.
 */
package com.melrador.model.savemoney;

/**
 * 一位客户
 */
public class CustomerInfo {
    private String avatar;
    private String mobile;
    /**
     * Boxed Integer, so status is null when absent; its values are not interpreted here.
     */
    private Integer status;
    /**
     * The date is plain text and is not parsed.
     */
    private String date;
    private String desc;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
