package com.melrador.android.live.http.response;

/**
 * 摩看接口的返回
 */
public class Response {
}
