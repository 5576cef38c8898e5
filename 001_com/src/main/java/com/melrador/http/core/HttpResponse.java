/*
 * Wraps a Retrofit response as an HTTP code plus either the body or an error message, with a slot
 * for extra info. The other constructors cover a thrown error or a ready value.
 */
package com.melrador.http.core;

import androidx.annotation.Nullable;

import com.melrador.http.json.HttpBaseResponse;

import java.io.IOException;

import retrofit2.Response;

public class HttpResponse<T> {
    public int code;
    private HttpBaseResponse.ExtInfo ext;

    @Nullable
    private String errorMessage;

    @Nullable
    public final T obj;

    /**
     * The throwable is not kept; the result is code 500 with no object or message.
     */
    public HttpResponse(Throwable error) {
        code = 500;
        obj = null;
    }

    /**
     * Code stays at the int default of 0.
     */
    public HttpResponse(T response) {
        obj = response;
    }

    public HttpResponse(Response<T> response) {
        code = response.code();
        String errorMessage = null;
        if (response.isSuccessful()) {
            obj = response.body();
        } else {
            if (response.errorBody() != null) {
                try {
                    // Reading the error body consumes it, so it can be read only once.
                    errorMessage = response.errorBody().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Falls back to the HTTP reason phrase when the error body is missing, unreadable or
            // blank.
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

    public HttpBaseResponse.ExtInfo getExt() {
        return ext;
    }

    public void setExt(HttpBaseResponse.ExtInfo ext) {
        this.ext = ext;
    }

    @Nullable

    public T getObj() {
        return obj;
    }

    @Nullable
    public String getErrorMessage() {
        return errorMessage;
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
