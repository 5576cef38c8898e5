/*
 * Wraps a list of Voucher entries; the list stays null until set.
 */
package com.melrador.model.coupon;

import java.util.List;

public class HttpVoucherResponse {
    private List<Voucher> voucherList;

    public List<Voucher> getVoucherList() {
        return voucherList;
    }

    public void setVoucherList(List<Voucher> voucherList) {
        this.voucherList = voucherList;
    }
}
