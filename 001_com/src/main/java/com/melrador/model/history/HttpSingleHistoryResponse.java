/*
 * Response body for the history of single products; it wraps one list of ProductSummary entries
 * that stays null until setSingleList is called.
 */
package com.melrador.model.history;

import com.melrador.model.product.ProductSummary;

import java.util.List;

public class HttpSingleHistoryResponse {

    private List<ProductSummary> singleList;


    public List<ProductSummary> getSingleList() {
        return singleList;
    }

    public void setSingleList(List<ProductSummary> singleList) {
        this.singleList = singleList;
    }
}
