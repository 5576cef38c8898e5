/*
 * Request carrying a list of ProductOrder entries; the documented sample holds one element.
 */
package com.melrador.model.product;

import com.melrador.logic.http.HttpBaseRequest;

import java.util.List;

public class HttpSubmitDIYRequest extends HttpBaseRequest {

    /**
     * @Field ProductList : [{"pt":"qwer","pi":"1000002250","pc":1}]
     */
    private List<ProductOrder> ProductList;

    public List<ProductOrder> getProductList() {
        return ProductList;
    }

    /**
     * The parameter has the same name as the capitalised field, so this is needed to assign the
     * field rather than the parameter to itself.
     */
    public void setProductList(List<ProductOrder> ProductList) {
        this.ProductList = ProductList;
    }
}
