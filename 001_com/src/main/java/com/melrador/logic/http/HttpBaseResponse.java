package com.melrador.logic.http;

/**
 * 服务端返回的信封 {code, obj, ext}, 由 fastjson 解析: obj 为 JSONObject / JSONArray (无数据时为null),
 * ext 为 JSONObject (含 msg).
 */
public class HttpBaseResponse {
    private long code;
    private Object obj;
    private Object ext;

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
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
