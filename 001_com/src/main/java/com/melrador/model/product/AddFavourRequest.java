/*
 * Request carrying a product id, a type and a status on top of HttpBaseRequest's fields.
 */
package com.melrador.model.product;

import com.melrador.logic.http.HttpBaseRequest;

public class AddFavourRequest extends HttpBaseRequest {
    private Long productId;
    private Long type;
    /**
     * Unlike the boxed productId and type, status is a primitive long, so it reads 0 when never
     * set.
     */
    private long status;

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
