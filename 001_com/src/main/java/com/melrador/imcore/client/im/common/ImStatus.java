/*
 * Maps numeric server status codes to enum constants, each with a short message. Lookups by code
 * go through getStatus.
 */
package com.melrador.imcore.client.im.common;

/**
 * 服务器返回的状态码
 */
public enum ImStatus implements Status {
    C10000(10000, "ok"),
    C10007(10007, "登录成功"),
    C10008(10008, "登录失败"),
    C10016(10016, "获取离线消息成功");

    private final int code;
    private final String msg;

    ImStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    /**
     * A linear scan over four constants. Any other code, for example 10001, returns null, so
     * callers must check for null.
     */
    public static ImStatus getStatus(int code) {
        for (ImStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return null;
    }
}
