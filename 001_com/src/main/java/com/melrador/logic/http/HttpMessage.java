/*
 * Bean for a failure reply whose text sits in a field named message.
 */
package com.melrador.logic.http;

/**
 * 失败信息 {message}
 */
public class HttpMessage {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
