package com.melrador.logic.http;

/**
 * 网络请求返回
 *
 */
public class ResponseData
{
    /**
     * 返回码
     */
    public int code;

    /**
     * 错误信息
     */
    public String message = "";

    /**
     * 业务数据
     */
    public Object data;

}
