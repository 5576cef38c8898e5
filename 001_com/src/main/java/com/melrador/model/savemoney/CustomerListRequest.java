/*
 * A customer-list request that adds one int, from, to the inherited base fields; it reads 0 until
 * set.
 */
package com.melrador.model.savemoney;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 客户列表
 */
public class CustomerListRequest extends HttpBaseRequest {
    private int from;

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }
}
