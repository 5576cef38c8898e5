/*
 * Replies to every call with an empty string, whatever the data, and does nothing when no callback
 * is given.
 */
package com.draritix;

/**
 * 页面调用了未注册的方法时使用：原样回一个空结果，页面的回调不会一直等待
 */
public class DefaultHandler implements BridgeHandler {

	@Override
	public void handler(String data, CallBackFunction function) {
		if (function != null) {
			function.onCallBack("");
		}
	}
}
