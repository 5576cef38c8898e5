/*
 * Declares boxed Long constants for success, failure and unknown-user results.
 */
package com.melrador.logic.http;

public interface ResponseCode
{
    public static final Long HTTP_SUCCESS = 1L;
    
    public static final Long HTTP_FAILED = 2L;
    
    public static final Long HTTP_USER_NOT_EXIST = 1048578L;
}
