/*
 * Typed event receiver; BaseObserver matches its argument against events.
 */
package com.melrador.imcore;

import java.io.Serializable;

public interface IMCallBack<T> extends Serializable {
    public void onEvent(T t);
}
