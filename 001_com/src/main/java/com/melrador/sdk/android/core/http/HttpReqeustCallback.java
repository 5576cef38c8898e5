package com.melrador.sdk.android.core.http;

/**
 * 请求数据的回执
 */
public abstract class HttpReqeustCallback<T> {
    /**
     * 开始网络请求时会调用
     */
    public void onStart() {

    }
    /**
     * 请求到正确的数据回执
     *
     * @param data 返回的数据
     */

    public abstract void onRespose(T data);

    /**
     * 请求到错误数据回执
     *
     * @param errorCode 错误码
     * @param errorMsg  错误说明
     */
    public void onFailure(int errorCode, String errorMsg) {

    }
 
    /**
     * This runs after onRespose or onFailure, but never after onStart alone.
     */
    public void onFinish() {

    }
 

}
