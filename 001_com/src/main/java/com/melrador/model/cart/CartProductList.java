/*
 * Holds a cart's product summaries together with a product count, as a plain bean with no logic
 * beyond getters and setters.
 */
package com.melrador.model.cart;

import com.melrador.model.product.ProductSummary;

import java.util.List;

public class CartProductList {
    private List<ProductSummary> productSummaryList;
    /**
     * Stored apart from the list, and nothing here keeps it equal to productSummaryList.size().
     */
    private int productCount;

    public List<ProductSummary> getProductSummaryList()
    {
        return productSummaryList;
    }

    public void setProductSummaryList(List<ProductSummary> productSummaryList)
    {
        this.productSummaryList = productSummaryList;
    }

    public int getProductCount()
    {
        return productCount;
    }

    public void setProductCount(int productCount)
    {
        this.productCount = productCount;
    }
}
