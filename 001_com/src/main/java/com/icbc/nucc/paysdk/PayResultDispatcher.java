/*
 * Turns a payment result Intent into a callback on a PayResultListener. The "type" extra chooses
 * between an error path that builds a PayError and a response path that builds a PayResponse.
 */
package com.icbc.nucc.paysdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.icbc.nucc.paysdk.model.PayError;
import com.icbc.nucc.paysdk.model.PayResponse;

/**
 * 分发处理异步结果. 从Intent中分发出结果数据，并回调给监听.
 * 
 */
public class PayResultDispatcher {

	private static PayResultDispatcher instance;

	/**
	 * 处理返回结果
	 */
	public void handleIntent(Intent intent, PayResultListener payCallBack) {
		Bundle bundle = intent.getExtras();
		String type = bundle.getString("type");
		Log.i("paySDK", "type = " + type);
		// Only "onErr" and "onResp" are recognised. Any other or missing type is logged and
		// invokes no callback. The two values exclude each other, so at most one callback runs per
		// Intent.
		if ("onErr".equals(type)) {
			// there are errors
			String errorType = bundle.getString("errorType");
			Log.i("paySDK", "handlerIntent : errorType = " + errorType);
			PayError error = new PayError();
			error.setErrorType(errorType);
			payCallBack.onError(error);
		}
		if ("onResp".equals(type)) {
			// there are no-errors
			String tranCode = bundle.getString("tranCode");
			Log.i("paySDK", "handlerIntent : tranCode = " + tranCode);
			String tranMsg = bundle.getString("tranMsg");
			Log.i("paySDK", "handlerIntent : tranMsg = " + tranMsg);
			String orderNo = bundle.getString("orderNo");
			Log.i("paySDK", "handlerIntent : orderNo = " + orderNo);
			PayResponse response = new PayResponse();
			response.setTranCode(tranCode);
			response.setTranMsg(tranMsg);
			response.setOrderNo(orderNo);
			payCallBack.onResponse(response);
		}
	}
}
