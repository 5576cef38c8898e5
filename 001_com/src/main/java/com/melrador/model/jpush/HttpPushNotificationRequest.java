/*
 * Adds a list of message id strings to HttpBaseRequest; the list reference is stored and returned
 * unchanged.
 */
package com.melrador.model.jpush;

import com.melrador.logic.http.HttpBaseRequest;
import java.util.List;

/**
 * 通知服务端消息已收到
 */
public class HttpPushNotificationRequest extends HttpBaseRequest {
    private List<String> msgIdList;

    public List<String> getMsgIdList() {
        return msgIdList;
    }

    public void setMsgIdList(List<String> msgIdList) {
        this.msgIdList = msgIdList;
    }
}
