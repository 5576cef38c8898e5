/*
 * Stand-in for Tencent IM's (TIM v4 API) TIMMessage: a conversation and its elements.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final TIMConversation conversation;
    private final List<TIMElem> elems = new ArrayList<>();

    TIMMessage(TIMConversation conversation, TIMElem elem) {
        this.conversation = conversation;
        elems.add(elem);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }
}
