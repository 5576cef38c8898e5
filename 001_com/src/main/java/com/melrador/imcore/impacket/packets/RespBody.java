/*
 * A generic reply with getters only. code defaults to 0. data is an untyped Object, so callers
 * must check and convert it themselves.
 */
package com.melrador.imcore.impacket.packets;

/**
 * 服务器返回的通用包体
 */
public class RespBody {
    private int code;
    private String msg;
    private Object data;
    private String clientMsgId;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }
}
