/*
 * Holds one string, data. As a callback type argument it routes circle-list events in
 * MsgServiceObserver.
 */
package com.melrador.imcore.client.im.common;

/**
 * 朋友圈列表：服务器返回的原始 JSON
 */
public class CircleList {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
