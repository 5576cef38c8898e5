/*
 * Holds the result of sending one chat message: the server's status, the outcome as a QueryEnum,
 * and the ChatBody itself.
 */
package com.melrador.imcore;

import com.melrador.imcore.client.im.common.ImStatus;
import com.melrador.imcore.db.QueryEnum;
import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * 消息发送状态：服务器状态码、发送结果与消息本身
 */
public class MessageStatus {
    private ImStatus status;
    /**
     * Despite its name this holds a QueryEnum, not a Throwable.
     */
    private QueryEnum exception;
    /**
     * The message this status belongs to.
     */
    private ChatBody chatBody;

    public ImStatus getStatus() {
        return status;
    }

    public void setStatus(ImStatus status) {
        this.status = status;
    }

    public QueryEnum getException() {
        return exception;
    }

    public void setException(QueryEnum exception) {
        this.exception = exception;
    }

    public ChatBody getChatBody() {
        return chatBody;
    }

    public void setChatBody(ChatBody chatBody) {
        this.chatBody = chatBody;
    }
}
