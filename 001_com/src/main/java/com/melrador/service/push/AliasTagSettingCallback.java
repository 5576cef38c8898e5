package com.melrador.service.push;

/**
 * 设置标志回调
 */
public interface AliasTagSettingCallback {
    /**
     * 设置成功
     */
    void onSuccess();

    /**
     * 设置失败
     */
    void onFailure();
}
