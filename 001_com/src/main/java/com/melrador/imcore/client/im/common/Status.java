/*
 * Contract for a result status: a numeric code and its message.
 */
package com.melrador.imcore.client.im.common;

/**
 * Description：返回result的状态码
 */
public interface Status {
    int getCode();

    String getMsg();
}
