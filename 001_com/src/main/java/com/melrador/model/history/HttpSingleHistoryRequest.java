/*
 * Request that adds a list of product ids to HttpBaseRequest for viewing history; the list is kept
 * by reference and stays null until set.
 */
package com.melrador.model.history;

import com.melrador.logic.http.HttpBaseRequest;
import java.util.List;

/**
 * 单品浏览历史
 */
public class HttpSingleHistoryRequest extends HttpBaseRequest {
    private List<Long> productIds;

    public List<Long> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<Long> productIds) {
        this.productIds = productIds;
    }
}
