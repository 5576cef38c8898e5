/*
 * Wraps a list of Consignee entries, stored and returned by reference and null until set.
 */
package com.melrador.model.order;

import java.util.List;

public class HttpConsigneeResponse {
    private List<Consignee> consigneeList;

    public List<Consignee> getConsigneeList() {
        return consigneeList;
    }

    public void setConsigneeList(List<Consignee> consigneeList) {
        this.consigneeList = consigneeList;
    }
}
