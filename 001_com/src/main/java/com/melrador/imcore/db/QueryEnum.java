/*
 * Pairs each result code with display text. 0 means success, and each failure is negative, from -1
 * to -6.
 */
package com.melrador.imcore.db;

/**
 * 发送与登录的结果码
 */
public enum QueryEnum {
    SEND_SUCCESS(0, "发送成功"),
    SEND_MESSAGE_NULL_CHAT_ID(-1, "接收方不能为空"),
    NOT_LOGIN(-2, "未登录"),
    SYSTEM_ERROR(-3, "系统错误"),
    NET_ERROR(-4, "网络错误"),
    SEND_TIME_OUT(-5, "发送超时"),
    LOGIN_TIME_OUT(-6, "登录超时");

    private final int code;
    private final String text;

    QueryEnum(int code, String text) {
        this.code = code;
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }
}
