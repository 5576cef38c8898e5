package com.melrador.logic.http;

/**
 * 功能描述:okhttp通信的回调接口
 */
public interface CallBackListener {
    /**
     * 回调函数
     *
     * @param responseData 回调json数据
     */
    void onResult(int action, ResponseData responseData);

    /**
     * 返回异常
     */
    void onError();
}
