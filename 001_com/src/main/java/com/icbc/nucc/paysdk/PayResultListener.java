package com.icbc.nucc.paysdk;

import com.icbc.nucc.paysdk.model.PayError;
import com.icbc.nucc.paysdk.model.PayResponse;

/**
 * 回调监听接口
 * 
 */
public interface PayResultListener {
	/**
	 * 回调处理正常返回
	 * 
	 * @param payResponse
	 *            正常返回对象
	 */
	public void onResponse(PayResponse payResponse);

	/**
	 * 回调处理错误
	 * 
	 * @param payError
	 *            错误对象
	 */
	public void onError(PayError payError);
}
