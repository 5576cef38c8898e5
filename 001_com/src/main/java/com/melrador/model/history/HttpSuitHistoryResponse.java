/*
 * Response body for suit history, returning MultiSuit entries; the setter stores the given list
 * reference as it is.
 */
package com.melrador.model.history;

import com.melrador.model.product.MultiSuit;

import java.util.List;

public class HttpSuitHistoryResponse {

    private List<MultiSuit> suitList;


    public List<MultiSuit> getSuitList() {
        return suitList;
    }

    public void setSuitList(List<MultiSuit> suitList) {
        this.suitList = suitList;
    }


}
