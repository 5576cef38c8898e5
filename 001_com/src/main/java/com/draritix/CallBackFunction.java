/*
 * Receives the reply of one bridge call, in either direction between page and native code.
 */
package com.draritix;

/**
 * 桥调用的回调，data 为对方返回的数据
 */
public interface CallBackFunction {
	void onCallBack(String data);
}
