/*
 * Serializable group of RoomBean filter options under one name; the list is stored and returned by
 * reference, so toggling an item's select flag is seen through every holder.
 */
package com.melrador.model.home;

import java.io.Serializable;
import java.util.List;

public class RoomInfo implements Serializable {
    private List<RoomBean> roomList;
    private String roomName;

    public List<RoomBean> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<RoomBean> roomList) {
        this.roomList = roomList;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
