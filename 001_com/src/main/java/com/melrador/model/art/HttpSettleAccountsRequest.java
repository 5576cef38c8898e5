/*
 * Extends HttpBaseRequest with a list of Integer recordIds, stored by reference with no check for
 * null, duplicates or an empty list.
 */
package com.melrador.model.art;

import com.melrador.logic.http.HttpBaseRequest;

import java.util.List;

public class HttpSettleAccountsRequest extends HttpBaseRequest {
    private List<Integer> recordIds;

    public List<Integer> getRecordIds() {
        return recordIds;
    }

    public void setRecordIds(List<Integer> recordIds) {
        this.recordIds = recordIds;
    }
}
