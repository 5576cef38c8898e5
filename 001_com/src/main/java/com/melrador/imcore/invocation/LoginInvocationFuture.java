/*
 * Starts a login and decides how its result or failure is reported. The constructor stores the
 * packet and passes the response observer to MsgServiceObserver.onLogin. If connected, it
 * schedules a timeout task and then sends the packet. If not connected, it posts a LOGIN_TIME_OUT
 * report to the main thread after 100 ms. A response goes to
 * InvocationFutureCollection.setBackDate, which reaches the caller only if setCallback stored a
 * callback.
 */
package com.melrador.imcore.invocation;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.melrador.imcore.IMCallBack;
import com.melrador.imcore.IMClient;
import com.melrador.imcore.IMConnect;
import com.melrador.imcore.IMSocketActionAdapter;
import com.melrador.imcore.MsgServiceObserver;
import com.melrador.imcore.RequestCallback;
import com.melrador.imcore.db.QueryEnum;
import com.melrador.imcore.impacket.LoginPacket;
import com.melrador.imcore.impacket.packets.LoginResponse;
import com.melrador.imcore.log.Log;
import com.melrador.imcore.task.IMTimerTask;

/**
 *
 * QOS没有返回值的类型
 */
public class LoginInvocationFuture implements InvocationFuture<Void> {

	/**
	 * Given to onLogin with true in the constructor and with false once the first response has
	 * been forwarded.
	 */
	private IMCallBack<LoginResponse> callBack=new IMCallBack<LoginResponse>() {
		@Override
		public void onEvent(LoginResponse loginResponse) {
			InvocationFutureCollection.getInstance().setBackDate(loginResponse);
			IMClient.getService(MsgServiceObserver.class).onLogin(callBack,false);
		}
	};

	public LoginInvocationFuture(final LoginPacket packet) {
		IMClient.setLoginPacket(packet);
		IMClient.getService(MsgServiceObserver.class).onLogin(callBack,true);
		if(IMConnect.getInstance().manager.isConnect()) {
			// Task is keyed "LoginPacket", fires after imOption's login timeout, and can be
			// cancelled by removeTask with the same key.
			IMTimerTask.getInstance().addTask("LoginPacket", IMClient.imOption.getLoginTimeOut(), new IMTimerTask.TimeOver() {
				@Override
				public void onTimeOver() {
					// A non-null callback means setBackDate has not yet run, so no response
					// arrived before the timeout.
					if (InvocationFutureCollection.getInstance().getLoginRequestCallback() != null) {
						LoginResponse loginResponse = new LoginResponse();
						Log.file("登录超时");
						loginResponse.setCode(QueryEnum.LOGIN_TIME_OUT.getCode());
						loginResponse.setMsg(QueryEnum.LOGIN_TIME_OUT.getText());
						// Triggers a reconnect, then reports a synthetic LOGIN_TIME_OUT response
						// through the observer's show method.
						IMSocketActionAdapter.getInstance().reconnect();
						IMClient.getService(MsgServiceObserver.class).show(loginResponse, new TypeToken<LoginResponse>() {
						});
					}
				}
			});
			IMConnect.getInstance().send(packet);
		}else{
			// Not connected: after 100 ms on the main thread, removes any "LoginPacket" timer and
			// reconnects. It reports LOGIN_TIME_OUT without checking or clearing the stored
			// callback.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					IMTimerTask.getInstance().removeTask("LoginPacket");
					LoginResponse loginResponse = new LoginResponse();
					Log.file("连接服务器失败请稍后重试");
					loginResponse.setCode(QueryEnum.LOGIN_TIME_OUT.getCode());
					loginResponse.setMsg(QueryEnum.LOGIN_TIME_OUT.getText());
					IMSocketActionAdapter.getInstance().reconnect();
					IMClient.getService(MsgServiceObserver.class).show(loginResponse, new TypeToken<LoginResponse>() {
					});
				}
			},100);
		}


	}

	@Override
	public void setCallback(RequestCallback<Void> callback) {
		// Stores the callback in the shared collection, replacing any earlier one that has not yet
		// been settled.
		InvocationFutureCollection.getInstance().setLoginRequestCallback(callback);
	}
}
