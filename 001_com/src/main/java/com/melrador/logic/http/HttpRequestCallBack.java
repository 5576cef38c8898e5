package com.melrador.logic.http;

/**
 * 描述： 请求返回回调接口
 */

public interface HttpRequestCallBack<T> {

    /**
     * 返回结果
     *
     * @param responseData
     * @param isNewWork 当前是否网络请求，如果是true为网络请求，如果为false 要根据自己业务去看
     *                    应该是本地数据还是什么，需要在调用方法确定
     */
    void onRequestSuccess(T responseData, boolean isNewWork);

    /**
     * 返回失败原因
     *
     * @param errorCode
     * @param errorMessage
     */
    void onRequestFailed(Long errorCode, Object errorMessage);
}
