/*
 * A read-only holder of a message id, the content text and an extras map. getExtras returns the
 * held map itself.
 */
package com.melrador.imcore.impacket.packets.res;

import java.util.HashMap;

/**
 * 推荐答案：写回对应消息的扩展字段
 */
public class TextMsgResRecommendAnswerBody {
    private String id;
    private String content;
    private HashMap<String, Object> extras;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }
}
