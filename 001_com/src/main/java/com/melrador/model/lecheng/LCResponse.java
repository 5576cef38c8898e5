/*
 * Wraps a single MyDeviceResponse under the data property; it stays null until setData is called.
 */
package com.melrador.model.lecheng;

/**
 * 行政结果类
 */
public class LCResponse {

    private MyDeviceResponse data;

    public MyDeviceResponse getData() {
        return data;
    }

    public void setData(MyDeviceResponse data) {
        this.data = data;
    }
}
