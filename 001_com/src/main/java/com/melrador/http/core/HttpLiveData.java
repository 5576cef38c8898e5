/*
 * MutableLiveData that stores a request status beside each value and hands both to one shared
 * HttpObserver, which dispatches the callbacks.
 */
package com.melrador.http.core;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

/**
 * Description: 观察者只能为一对一
 */

public class HttpLiveData<T> extends MutableLiveData<T> {

    private HttpObserver<T> observer = new HttpObserver<T>() {

        @Override
        public HttpResponseStatus getResponseStatus() {
            return mStatus;
        }
    };

    private HttpResponseStatus mStatus;

    /**
     * A FragmentActivity binds the observer to its lifecycle; any other Context observes forever.
     * The single observer is reused, so each call replaces the previous callback.
     */
    public void observe(Context context, HttpReqeustCallback<T> callback) {
        observer.setHttpReqeustCallback(callback);

        if (context instanceof FragmentActivity) {
            super.observe((FragmentActivity) context, observer);
        } else {
            observeForever(callback);
        }

    }

    public void observeForever(HttpReqeustCallback<T> callback) {
        observer.setHttpReqeustCallback(callback);
        super.observeForever(observer);
    }

    public void postValue(T value, HttpResponseStatus status) {
        // Set before posting so the observer reads the status that matches this value.
        mStatus = status;
        super.postValue(value);
    }

    public void removeHttpReqeustCallback() {
        removeObserver(observer);
    }


}
