/*
 * Holds a product id list on its own, with the same field name as HttpSingleHistoryRequest but
 * without extending HttpBaseRequest.
 */
package com.melrador.model.history;

import java.util.List;

/**
 * 浏览历史里的 id 列表
 */
public class SingleIdList {
    private List<Long> productIds;

    public List<Long> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<Long> productIds) {
        this.productIds = productIds;
    }
}
