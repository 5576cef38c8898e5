/*
 * A MutableLiveData that posts each value together with an HttpResponseStatus and sends changes to
 * one HttpReqeustCallback through a single shared HttpObserver. postValue stores the status in
 * mStatus before posting, and the observer reads it back through getResponseStatus when it fires.
 */
package com.melrador.sdk.android.core.http;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

/**
 *
 * 使用LiveData 优势是使用生命周期感知，停止等策略不用写太多的代码
 */
public class HttpLiveData<T> extends MutableLiveData<T> {
    private HttpObserver<T> observer;
    private HttpResponseStatus mStatus;

    public HttpLiveData() {
        super();
        observer = new HttpObserver<T>() {

            @Override
            public HttpResponseStatus getResponseStatus() {
                return mStatus;
            }

        };
    }


    public void observe(Context context,HttpReqeustCallback<T> callback) {
        observer.setHttpReqeustCallback(callback);
        // Only a FragmentActivity registers the observer; any other context stores the callback
        // but never receives changes.
        if (context instanceof FragmentActivity) {
            super.observe((FragmentActivity) context, observer);
        }
    }


    public void observeForever(HttpReqeustCallback<T> callback) {
        observer.setHttpReqeustCallback(callback);
        super.observeForever(observer);
    }

    public void postValue(T value, HttpResponseStatus status) {
        this.mStatus = status;
        super.postValue(value);
    }
    /**
     * 删除回执通知
     */
    public void removeHttpReqeustCallback() {
        this.removeObserver(observer);
    }
}
