/*
 * Observer that maps each delivered value to callback events according to the status its subclass
 * reports. LOADING calls onStart, SUCCESS calls onRespose then onFinish, and ERROR calls onFailure
 * then onFinish.
 */
package com.melrador.http.core;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

public abstract class HttpObserver<T> implements Observer<T> {

    @Override
    public void onChanged(@Nullable T t) {
        if (getResponseStatus().getStatus() == Status.LOADING) {
            mCallback.onStart();
        } else if (getResponseStatus().getStatus() == Status.SUCCESS) {
            mCallback.onRespose(t);
            mCallback.onFinish();
        } else if (getResponseStatus().getStatus() == Status.ERROR) {
            mCallback.onFailure(getResponseStatus().getCode(),getResponseStatus().getErrorMessage());
            mCallback.onFinish();
        }
    }

    public abstract HttpResponseStatus getResponseStatus();

    private HttpReqeustCallback<T> mCallback;

    public HttpObserver() {
    }

    public void setHttpReqeustCallback(HttpReqeustCallback<T> callback) {
        this.mCallback = callback;
    }

    public HttpObserver(HttpReqeustCallback<T> mCallback) {
        this.mCallback = mCallback;
    }

}
