/*
 * Stand-in for Tencent IM's (TIM v4 API) TIMGroupEventListener: Tencent's IM cloud can't be had here.
 */
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
