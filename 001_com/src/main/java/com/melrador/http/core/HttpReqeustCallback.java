/*
 * Request event hooks; only onRespose is required, and the others do nothing by default.
 */
package com.melrador.http.core;

public abstract class HttpReqeustCallback<T> {

    public void onStart() {

    }

    public void onFinish() {

    }

    public abstract void onRespose(T t);

    public void onFailure(int code, String message) {

    }

}
