/*
 * Response body for space history, holding the rooms as a list of Space objects that is null until
 * set.
 */
package com.melrador.model.history;

import com.melrador.model.space.Space;

import java.util.List;

public class HttpSpaceHistoryResponse {

    private List<Space> roomList;

    public List<Space> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<Space> roomList) {
        this.roomList = roomList;
    }
}
