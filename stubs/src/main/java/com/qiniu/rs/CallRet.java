/*
 * Stand-in for the old Qiniu Android SDK (com.qiniu.rs): the outcome of a call, its status code
 * and body or the exception that ended it.
 */
package com.qiniu.rs;

public class CallRet {
    private final int statusCode;
    private final String response;
    private final Exception exception;

    public CallRet(int statusCode, String response, Exception exception) {
        this.statusCode = statusCode;
        this.response = response;
        this.exception = exception;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponse() {
        return response;
    }

    public Exception getException() {
        return exception;
    }
}
