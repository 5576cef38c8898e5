/*
 * Groups a list of CashAccount entries, a list of Voucher entries and an int amount.
 */
package com.melrador.model.coupon;

import java.util.List;

public class HttpRemainResponse {
    /**
     * A list even though its name is singular, so callers reach each CashAccount through the list.
     */
    private List<CashAccount> cashAccount;
    private List<Voucher> voucherEnableList;
    /**
     * A primitive int, matching the int amount of AjbAccountVo; it reads 0 when unset.
     */
    private int ajbAmount;

    public List<CashAccount> getCashAccount() {
        return cashAccount;
    }

    public void setCashAccount(List<CashAccount> cashAccount) {
        this.cashAccount = cashAccount;
    }

    public List<Voucher> getVoucherEnableList() {
        return voucherEnableList;
    }

    public void setVoucherEnableList(List<Voucher> voucherEnableList) {
        this.voucherEnableList = voucherEnableList;
    }

    public int getAjbAmount() {
        return ajbAmount;
    }

    public void setAjbAmount(int ajbAmount) {
        this.ajbAmount = ajbAmount;
    }
}
