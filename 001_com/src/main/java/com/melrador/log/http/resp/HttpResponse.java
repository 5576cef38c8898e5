package com.melrador.log.http.resp;

/**
 * The reply envelope {code, obj, ext:{msg}}, read by Gson. Code 1 means success.
 */
public class HttpResponse<T> {
    public int code;
    public T obj;
    public ExtInfo ext;

    public int getCode() {
        return code;
    }

    public static class ExtInfo {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
