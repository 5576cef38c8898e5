/*
 * Boxed Long response-code constants; compare them with equals, not ==.
 */
package com.melrador.sdk.android.patch.http;

public interface ResponseCode {
    public static final Long HTTP_SUCCESS = 1L;
    public static final Long HTTP_FAILED = 2L;
    public static final Long HTTP_USER_NOT_EXIST = 1048578L;
}
