/*
 * Extends HttpBaseRequest with a single int itemId, which reads as 0 until set.
 */
package com.melrador.model.art;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpArtTravelDetailRequest extends HttpBaseRequest {
    private int itemId;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }
}
