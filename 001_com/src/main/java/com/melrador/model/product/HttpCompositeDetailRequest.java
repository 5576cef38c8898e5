/*
 * Request naming one composite product by a Long id, which stays null until setCompositeProductId
 * is called.
 */
package com.melrador.model.product;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpCompositeDetailRequest extends HttpBaseRequest {
    /**
    * @Field : 套装Id：2000001707
    */ 
    private Long compositeProductId;

    public Long getCompositeProductId() {
        return compositeProductId;
    }

    public void setCompositeProductId(Long compositeProductId) {
        this.compositeProductId = compositeProductId;
    }


}
