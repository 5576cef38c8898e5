/*
 * A generic reply wrapper. Only data has a getter, so callers cannot read code or msg.
 */
package com.melrador.imcore.api;

/**
 * Simba 接口的返回包装
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public T getData() {
        return data;
    }
}
