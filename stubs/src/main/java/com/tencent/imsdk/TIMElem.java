/*
 * Stand-in for Tencent IM's (TIM v4 API) TIMElem: one element of a message.
 */
package com.tencent.imsdk;

public class TIMElem {
    private final TIMElemType type;

    TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }
}
