/*
 * Holds a request state together with its HTTP status code; the one-argument constructor records a
 * code of 0.
 */
package com.melrador.sdk.android.core.http;

/**
 * 请求状态, LOADING / SUCCESS / ERROR 及其HTTP状态码
 */
public class HttpResponseStatus {

    private final Status status;
    private final int code;
    private String errorMessage;

    public HttpResponseStatus(Status status) {
        this(status, 0);
    }

    public HttpResponseStatus(Status status, int code) {
        this.status = status;
        this.code = code;
    }

    public Status getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
