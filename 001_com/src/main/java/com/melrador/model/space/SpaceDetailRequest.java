/*
 * A space-details request carrying one room id on top of the inherited base fields.
 */
package com.melrador.model.space;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 空间详情
 */
public class SpaceDetailRequest extends HttpBaseRequest {
    private Long roomId;

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }
}
