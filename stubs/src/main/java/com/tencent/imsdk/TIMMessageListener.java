/*
 * Stand-in for Tencent IM's (TIM v4 API) TIMMessageListener: Tencent's IM cloud can't be had here.
 */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
