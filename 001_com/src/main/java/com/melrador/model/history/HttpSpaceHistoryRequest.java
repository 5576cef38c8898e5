/*
 * Request that adds a room id list to HttpBaseRequest; the list is kept by reference and stays
 * null until set.
 */
package com.melrador.model.history;

import com.melrador.logic.http.HttpBaseRequest;
import java.util.List;

/**
 * 空间浏览历史
 */
public class HttpSpaceHistoryRequest extends HttpBaseRequest {
    private List<Long> roomIds;

    public List<Long> getRoomIds() {
        return roomIds;
    }

    public void setRoomIds(List<Long> roomIds) {
        this.roomIds = roomIds;
    }
}
