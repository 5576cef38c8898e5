/*
 * Holds the server's common reply envelope: a numeric code plus untyped obj and ext payloads, each
 * set and read through plain getters and setters.
 */
package com.melrador.sdk.android.patch.http;

/**
 * 服务端通用信封 {code, obj, ext}
 */
public class BaseResponse {

    private Long code;
    private Object obj;
    private Object ext;

    public Long getCode() {
        return code;
    }

    public void setCode(Long code) {
        this.code = code;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public Object getExt() {
        return ext;
    }

    public void setExt(Object ext) {
        this.ext = ext;
    }
}
