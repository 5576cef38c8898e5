/*
 * Bean for a failure reply whose text sits in a field named msg.
 */
package com.melrador.logic.http;

/**
 * 失败信息 {msg}
 */
public class HttpMsg {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
