/*
 * The customer-list reply: an invite link, three counts and the list of CustomerInfo entries, all
 * held in plain fields with pass-through accessors.
 */
package com.melrador.model.savemoney;

import java.util.List;

/**
 * 客户列表
 */
public class CustomerListResponse {
    private String inviteUrl;
    /**
     * invited, bound and customerCount are boxed Integers and may be null; nothing here checks
     * that they agree with each other or with the size of customerInfoList.
     */
    private Integer invited;
    private Integer bound;
    private Integer customerCount;
    /**
     * May be null as well as empty; the setter stores the given list itself.
     */
    private List<CustomerInfo> customerInfoList;

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public Integer getInvited() {
        return invited;
    }

    public void setInvited(Integer invited) {
        this.invited = invited;
    }

    public Integer getBound() {
        return bound;
    }

    public void setBound(Integer bound) {
        this.bound = bound;
    }

    public Integer getCustomerCount() {
        return customerCount;
    }

    public void setCustomerCount(Integer customerCount) {
        this.customerCount = customerCount;
    }

    public List<CustomerInfo> getCustomerInfoList() {
        return customerInfoList;
    }

    public void setCustomerInfoList(List<CustomerInfo> customerInfoList) {
        this.customerInfoList = customerInfoList;
    }
}
