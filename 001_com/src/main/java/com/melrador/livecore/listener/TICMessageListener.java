package com.melrador.livecore.listener;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

/**
 * IM 消息回调: the group's system messages (the group was deleted, the user was removed).
 */
public interface TICMessageListener {
    void onReceivedMessage(TIMMessage message);

    void destroyGroupMessage(TIMElem elem, TIMMessage message);

    void quitGroupMessage(TIMElem elem, TIMMessage message);
}
