/*
 * Holds one SuitRoom as roomInfo, a list of SuitRoom as roomList and a serviceUrl string; the
 * single room and the list are stored independently, with no link kept between them.
 */
package com.melrador.model.product;

import java.util.List;

public class HttpSpaceResponse {
    private SuitRoom roomInfo;
    private String serviceUrl;
    private List<SuitRoom> roomList;

    public SuitRoom getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(SuitRoom roomInfo) {
        this.roomInfo = roomInfo;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public List<SuitRoom> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<SuitRoom> roomList) {
        this.roomList = roomList;
    }
}
