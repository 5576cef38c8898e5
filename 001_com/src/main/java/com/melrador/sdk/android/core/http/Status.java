package com.melrador.sdk.android.core.http;

/**
 * LOADING is posted before the call is enqueued; the other two end it.
 */
public enum Status {
    SUCCESS, //成功
    ERROR,  // 错误
    LOADING // 读取中

}
