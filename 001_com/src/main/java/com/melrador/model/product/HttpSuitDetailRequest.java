/*
 * Request naming one suit by a Long suitId, which stays null until set.
 */
package com.melrador.model.product;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 套装详情
 */
public class HttpSuitDetailRequest extends HttpBaseRequest {
    private Long suitId;

    public Long getSuitId() {
        return suitId;
    }

    public void setSuitId(Long suitId) {
        this.suitId = suitId;
    }
}
