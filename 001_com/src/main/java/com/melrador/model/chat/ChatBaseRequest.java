/*
 * Extends HttpBaseRequest with two optional ids, a suit id and a room id, for chat requests.
 */
package com.melrador.model.chat;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 
 * 聊天模块请求实体基类
 *
 */
public class ChatBaseRequest extends HttpBaseRequest {
    /**
      * 主案ID
      */
    private Long suitId;
    
    /**
     * room ID
     */
    private Long roomId;

    /**
     * Both ids are boxed Long values, so they stay null until set and unboxing an unset one throws
     * NullPointerException.
     */
    public Long getSuitId() {
        return suitId;
    }

    public void setSuitId(Long suitId) {
        this.suitId = suitId;
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }
}
