/*
 * ChatBody subtype whose room id is written to and read from the extras key roomId. The getter
 * ignores the private field, so a received value shows up without setRoomId.
 */
package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * Desc 对方向自己发送的语音视频请求通知
 */
public class AudioInviteMsgType extends ChatBody{
    public AudioInviteMsgType(){

    }

    private String roomId;

    public String getRoomId() {
        return getExString("roomId");
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
        setExString("roomId", roomId);
    }
}
