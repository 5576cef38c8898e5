/*
 * Stand-in for Tencent IM's (TIM v4 API) TIMConversation: the conversation a message belongs to.
 */
package com.tencent.imsdk;

public class TIMConversation {
    private final TIMConversationType type;

    TIMConversation(TIMConversationType type) {
        this.type = type;
    }

    public TIMConversationType getType() {
        return type;
    }
}
