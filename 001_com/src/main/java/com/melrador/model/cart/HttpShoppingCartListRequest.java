/*
 * Extends HttpBaseRequest with two product identifiers, a list of ids and a single id, and each is
 * set independently of the other.
 */
package com.melrador.model.cart;

import com.melrador.logic.http.HttpBaseRequest;

import java.util.List;

public class HttpShoppingCartListRequest extends HttpBaseRequest {
    private List<Long> productIds;
    /**
     * This is a primitive long, so it reads 0 when never set, whereas productIds stays null.
     */
    private long productId;

    public List<Long> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<Long> productIds) {
        this.productIds = productIds;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }
}
