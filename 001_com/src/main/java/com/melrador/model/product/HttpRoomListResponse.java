/*
 * Holds one list of SuitRoom entries under roomList, null until set.
 */
package com.melrador.model.product;

import java.util.List;

public class HttpRoomListResponse {
    private List<SuitRoom> roomList;

    public List<SuitRoom> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<SuitRoom> roomList) {
        this.roomList = roomList;
    }
}
