package com.melrador.http.json;

/**
 * The reply envelope {code, ext:{msg}}; subclasses add their typed obj.
 */
public class HttpBaseResponse {
    private int code;
    private ExtInfo ext;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ExtInfo getExt() {
        return ext;
    }

    public void setExt(ExtInfo ext) {
        this.ext = ext;
    }

    public static class ExtInfo {

        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
