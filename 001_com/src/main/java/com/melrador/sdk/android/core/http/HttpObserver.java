/*
 * Observer that hands each LiveData change to an HttpReqeustCallback, using the status a subclass
 * supplies through getResponseStatus. LOADING calls onStart; SUCCESS calls onRespose then
 * onFinish; ERROR calls onFailure with the code and message, then onFinish.
 */
package com.melrador.sdk.android.core.http;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

public abstract class HttpObserver<T> implements Observer<T> {
    private HttpReqeustCallback<T> mCallback;

    public HttpObserver() {
    }
    public void setHttpReqeustCallback(HttpReqeustCallback<T> callback) {
        mCallback = callback;
    }

    public HttpObserver(HttpReqeustCallback<T> callback) {
        mCallback = callback;
    }

    @Override
    public void onChanged(@Nullable T t) {
        // A callback must be set before the first change arrives, and the status is fetched again
        // for each comparison.
        if (getResponseStatus().getStatus() == Status.LOADING) {
            mCallback.onStart();
        } else if (getResponseStatus().getStatus() == Status.SUCCESS) {
            //处理正常数据状态
            mCallback.onRespose(t);
            mCallback.onFinish();
        } else if (getResponseStatus().getStatus() == Status.ERROR) {
            //处理错误的状态
            mCallback.onFailure(getResponseStatus().getCode(), getResponseStatus().getErrorMessage());
            mCallback.onFinish();
        }

    }

    public abstract HttpResponseStatus getResponseStatus();
}
