/*
 * Holds the one pending login callback and settles it when a login response arrives.
 * LoginInvocationFuture stores the callback here through setCallback, and its response observer
 * later calls setBackDate. That call reports success or failure, then clears the callback, so only
 * the first response after each setCallback is delivered.
 */
package com.melrador.imcore.invocation;

import com.melrador.imcore.IMSocketActionAdapter;
import com.melrador.imcore.RequestCallback;
import com.melrador.imcore.client.im.common.ImStatus;
import com.melrador.imcore.impacket.packets.LoginResponse;

/**
 *
 * QOS结果收集
 *
 *
 */
public class InvocationFutureCollection {
	private static InvocationFutureCollection invocationFutureCollection;
	private RequestCallback<Void> loginRequestCallback;
	public InvocationFutureCollection(){}
	public static InvocationFutureCollection getInstance(){
		if (invocationFutureCollection == null) {
			invocationFutureCollection = new InvocationFutureCollection();
		}
		return invocationFutureCollection;
	}

	public RequestCallback<Void> getLoginRequestCallback() {
		return loginRequestCallback;
	}

	public void setLoginRequestCallback(RequestCallback<Void> loginRequestCallback) {
		this.loginRequestCallback = loginRequestCallback;
	}

	/**
	 * 服务端回调返回数据
	 */
	public void setBackDate(LoginResponse loginResponse){
		if (loginRequestCallback != null) {
			try {
				// Only code C10007 counts as success. The adapter's isLogin flag is set after
				// onSuccess returns. A null code throws here and goes to onException.
				if(loginResponse.getCode().intValue()==ImStatus.C10007.getCode()){
					loginRequestCallback.onSuccess(null);
					IMSocketActionAdapter.getInstance().isLogin=true;
				}else{
					loginRequestCallback.onFailed(loginResponse.getCode(), loginResponse.getMsg());
				}
			} catch (Exception e) {
				loginRequestCallback.onException(e);
			}
			// Cleared in every branch. This lets the timeout check in LoginInvocationFuture see
			// that a response has already been handled.
			loginRequestCallback = null;
		}
	}
}
