/*
 * Wraps a title, content and PushExtra; the no-argument constructor leaves all three null.
 */
package com.melrador.model.jpush;

/**
 * 消息中心的一条消息
 */
public class Message {
    private String title;
    private String content;
    private PushExtra msgExtra;

    public Message() {
    }

    /**
     * The only place where title and content are assigned.
     */
    public Message(String title, String content, PushExtra msgExtra) {
        this.title = title;
        this.content = content;
        this.msgExtra = msgExtra;
    }

    public PushExtra getMsgExtra() {
        return msgExtra;
    }

    public void setMsgExtra(PushExtra msgExtra) {
        this.msgExtra = msgExtra;
    }
}
