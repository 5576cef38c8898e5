/*
 * Extends HttpBaseRequest with one int recordId, which reads as 0 until set.
 */
package com.melrador.model.art;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpChangeCartCountRequest extends HttpBaseRequest {
    private int recordId;

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }
}
