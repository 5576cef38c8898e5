/*
 * Request that names which suits to fetch history for, as a list of suit ids added to the base
 * request.
 */
package com.melrador.model.history;

import com.melrador.logic.http.HttpBaseRequest;

import java.util.List;

public class HttpSuitHistoryRequest extends HttpBaseRequest {

    private List<Long> suitIds;

    public List<Long> getSuitIds() {
        return suitIds;
    }

    public void setSuitIds(List<Long> suitIds) {
        this.suitIds = suitIds;
    }
}
