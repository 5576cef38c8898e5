/*
 * Extends HttpBaseRequest with an int account book type code and an int page number; both default
 * to 0 and are passed on without range checks.
 */
package com.melrador.model.coupon;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpAjbInfoRequest extends HttpBaseRequest {
    private int accountBookType;
    private int pageNo;

    public int getAccountBookType() {
        return accountBookType;
    }

    public void setAccountBookType(int accountBookType) {
        this.accountBookType = accountBookType;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
