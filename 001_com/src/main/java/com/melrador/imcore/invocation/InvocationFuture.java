/*
 * Contract for a pending request whose outcome is handed to a RequestCallback registered through
 * setCallback.
 */
package com.melrador.imcore.invocation;

import com.melrador.imcore.RequestCallback;

public interface InvocationFuture<T> {

    /**
     * 添加回调事件
     * 
     * @param callback
     */
    void setCallback(RequestCallback<T> callback);

}
