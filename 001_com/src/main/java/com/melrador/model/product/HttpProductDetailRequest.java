/*
 * Request naming one product by a primitive long id, which reads 0 when never set.
 */
package com.melrador.model.product;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpProductDetailRequest extends HttpBaseRequest {
    private long productId;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }
}
