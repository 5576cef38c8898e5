/*
 * Holds a single SuitRoom under roomInfo, null until set.
 */
package com.melrador.model.product;

public class HttpRoomProductListResponse {
    private SuitRoom roomInfo;

    public SuitRoom getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(SuitRoom roomInfo) {
        this.roomInfo = roomInfo;
    }
}
