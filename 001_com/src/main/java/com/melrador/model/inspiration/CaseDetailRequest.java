/*
 * Request extending HttpBaseRequest with one primitive long inspirationId, which defaults to 0
 * when unset.
 */
package com.melrador.model.inspiration;

import com.melrador.logic.http.HttpBaseRequest;

public class CaseDetailRequest extends HttpBaseRequest {
    private long inspirationId;

    public long getInspirationId() {
        return inspirationId;
    }

    public void setInspirationId(long inspirationId) {
        this.inspirationId = inspirationId;
    }
}
