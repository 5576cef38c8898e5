/*
 * Carries only innerDesc, readable through its getter; the class gives no setter.
 */
package com.melrador.account.http.resp.model;

/**
 * 一键登录失败时 SDK 返回的结果
 */
public class OneKeyResult {
    private String innerDesc;

    public String getInnerDesc() {
        return innerDesc;
    }
}
