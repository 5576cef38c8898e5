/*
 * Carries one boolean result; as a primitive it reads false until setRegisterResult stores true,
 * so an object whose setter was never called reports the same as an explicit false.
 */
package com.melrador.model.login;

/**
 * 校验用户手机号是否注册 返回实体
 */
public class CheckRegisterResponse {

    /**
     * 是否注册
     */
    private boolean registerResult;

    public boolean isRegisterResult() {
        return registerResult;
    }

    public void setRegisterResult(boolean registerResult) {
        this.registerResult = registerResult;
    }

}
