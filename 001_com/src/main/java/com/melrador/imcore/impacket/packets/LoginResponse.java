/*
 * code is a boxed Integer, so it reads null when no value has been set. The setter takes a plain
 * int.
 */
package com.melrador.imcore.impacket.packets;

/**
 * 登录返回
 */
public class LoginResponse {
    private Integer code;
    private String msg;

    public Integer getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
