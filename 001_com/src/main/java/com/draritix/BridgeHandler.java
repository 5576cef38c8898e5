/*
 * One native method that the page can call by name, registered on BridgeWebView.
 */
package com.draritix;

/**
 * 处理页面通过桥调用的一个方法；data 为页面传来的数据，function 把结果回给页面
 */
public interface BridgeHandler {
	void handler(String data, CallBackFunction function);
}
