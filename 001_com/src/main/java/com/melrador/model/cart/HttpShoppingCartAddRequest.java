/*
 * Holds a list of ProductOrder entries on top of the fields inherited from HttpBaseRequest; the
 * list is stored and returned as given, with no copy or null check.
 */
package com.melrador.model.cart;

import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.model.product.ProductOrder;

import java.util.List;

public class HttpShoppingCartAddRequest extends HttpBaseRequest {
    private List<ProductOrder> productList;

    public List<ProductOrder> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductOrder> productList) {
        this.productList = productList;
    }
}
