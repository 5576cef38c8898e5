/*
 * A write-only request holder. type is 0 until it is set.
 */
package com.melrador.imcore.impacket.packets;

/**
 * 拉取离线消息请求
 */
public class MessageReqBody {
    private int type;
    private String userId;
    private String clientMsgId;

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }
}
