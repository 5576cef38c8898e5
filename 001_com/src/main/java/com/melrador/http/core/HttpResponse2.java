/*
 * Same result wrapper as HttpResponse, but the extra info is held as a plain string: an HTTP code
 * plus either the body or an error message.
 */
package com.melrador.http.core;

import androidx.annotation.Nullable;

import java.io.IOException;

import retrofit2.Response;

public class HttpResponse2<T> {
    public int code;

    private String ext;

    @Nullable
    private String errorMessage;

    @Nullable
    public final T obj;

    /**
     * Keeps no trace of the throwable: code 500, no object and no message.
     */
    public HttpResponse2(Throwable error) {
        code = 500;
        obj = null;
    }

    /**
     * Leaves code at 0 and sets no error message.
     */
    public HttpResponse2(T response) {
        obj = response;
    }

    public HttpResponse2(Response<T> response) {
        code = response.code();
        String errorMessage = null;
        if (response.isSuccessful()) {
            obj = response.body();
        } else {
            if (response.errorBody() != null) {
                try {
                    errorMessage = response.errorBody().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // An unreadable or blank error body is replaced by the response's reason phrase; on
            // success the message stays null.
            if (errorMessage == null || errorMessage.trim().length() == 0) {
                errorMessage = response.message();
            }
            this.errorMessage = errorMessage;
            obj = null;
        }
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Nullable
    public T getObj() {
        return obj;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Nullable
    public String getErrorMessage() {
        return errorMessage;
    }
}
