/*
 * An IOException that also carries a numeric code, held in a public mutable field.
 */
package com.melrador.log.http.resp.exception;

import java.io.IOException;

public class ResponseException extends IOException {
    public int code;

    public ResponseException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
