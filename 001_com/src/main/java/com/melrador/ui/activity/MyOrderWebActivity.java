/*
 * Hosts an order page in a bridged WebView and runs Alipay payment for orders the page asks to
 * pay. The page calls the "pay" bridge handler with an order id. That handler clears any earlier
 * order data, requests the order info and private key from the server, and opens a payment popup.
 * Choosing Alipay calls pay, which signs the order info and runs the SDK pay and account checks on
 * background threads. Both threads post their results to mHandler on the UI thread, which reports
 * the outcome to the page through callJsToRefresh.
 */
package com.melrador.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.PayResult;
import com.alipay.SelectPicPopupWindow;
import com.alipay.SignUtils;
import com.alipay.sdk.app.PayTask;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.order.HttpOrderRequest;
import com.melrador.model.order.OrderInfoResponse;
import com.melrador.ui.view.refresh.PullToRefreshBase;
import com.melrador.ui.view.refresh.PullToRefreshBase.OnRefreshListener;
import com.melrador.ui.view.refresh.PullToRefreshBridgeWebView;
import com.melrador.util.AppTracker;
import com.melrador.util.StringUtil;
import com.draritix.BridgeHandler;
import com.draritix.BridgeWebView;
import com.draritix.CallBackFunction;
import com.draritix.DefaultHandler;
import com.draritix.OverrideUrlLoadingHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MyOrderWebActivity extends Activity implements OverrideUrlLoadingHandler  {

	/**
	 * Page address from the "extra_string" extra; it is loaded at start and again on
	 * pull-to-refresh.
	 */
	String mUrl;
	BridgeWebView mWebView;
	TextView mTitle;
	private PullToRefreshBridgeWebView mPullWebView;
	long orderId;
	/**
	 * orderInfo and privateKey are filled by the network callback and read by pay; null means the
	 * data for the current order has not arrived yet.
	 */
	private String orderInfo;
	private String privateKey;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_webview);
		Intent intent = getIntent();
		if(intent != null){
			mUrl = intent.getStringExtra("extra_string");
		} else {
			finish();
		}
		
		initView();
	}
	
	/**
	 * 获取支付所需的订单信息及签名私钥
	 */
	HttpRequestCallBack<OrderInfoResponse> listener = new HttpRequestCallBack<OrderInfoResponse>() {

		@Override
		public void onRequestSuccess(OrderInfoResponse result, boolean isInvalidData) {
			if(result != null){
				orderInfo = result.getOrderInfo();
				privateKey = result.getPrivateKey();
			}
		}

		@Override
		public void onRequestFailed(Long code, Object failure) {
			// A failed order-info request closes the whole screen, not just the popup.
			finish();
		}
	};

	private void requestOrderInfoData(){
		HttpOrderRequest orderRequest = new HttpOrderRequest();
		orderRequest.setAccessToken(AiHomeApplication.getInstance().getUserInfo().getAccessToken());
		// Uses the orderId most recently set by the "pay" bridge handler.
		orderRequest.setOrderId(String.valueOf(orderId));
		HttpRequestManager.sendRequest(HttpRequestURL.ORDER_INFO, orderRequest, listener, OrderInfoResponse.class);
	}
	
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;
	
	/**
	 * Holds the outcome of the last finished payment. The 8000 pending branch leaves it unchanged.
	 */
	private boolean payFlag = false;

	/**
	 * 调用支付宝支付接口
	 * @param v
	 */
	public void pay(View v) {
		String orderParam = orderInfo;
		// Guards against a tap that lands before the order-info reply, which is possible because
		// the popup opens right after the request is sent.
		if (orderParam == null || privateKey == null) {
			Toast.makeText(MyOrderWebActivity.this, "订单信息获取中,请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		String sign = sign(orderParam);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderParam + "&sign=" + "\"" + sign + "\""
				+ "&" + getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(MyOrderWebActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// Hands the result string to mHandler so the UI work happens on the main thread.
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
		//检测是否存在支付宝账户
		check(v);
	}
	

	/**
	 * check whether the device has authentication alipay account.
	 * 查询终端设备是否存在支付宝认证账户
	 * 
	 */
	public void check(View v) {
		// v is never read; the check depends only on the device.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask(MyOrderWebActivity.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				// Autoboxed to Boolean, which the SDK_CHECK_FLAG branch casts back.
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}
	
	/**
	 * Created with no explicit Looper, so it binds to the thread that constructs the activity and
	 * runs handleMessage there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					payFlag = true;
					Toast.makeText(MyOrderWebActivity.this, "支付成功", Toast.LENGTH_SHORT)
							.show();
					// Tells the page "1" so it can refresh the order state.
					callJsToRefresh(payFlag);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(MyOrderWebActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						payFlag = false;
						Toast.makeText(MyOrderWebActivity.this, "支付失败,请稍后重试", Toast.LENGTH_SHORT)
								.show();
						// Tells the page "0"; this branch also covers the user cancelling.
						callJsToRefresh(payFlag);

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Boolean isExist = (Boolean) msg.obj;
				if (!isExist) {
					Toast.makeText(MyOrderWebActivity.this, "您的设备上不存在支付宝账户!", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Signs with the key fetched for the current order; pay has already checked that it is not
		// null.
		return SignUtils.sign(content, privateKey);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=" + "\"" + "RSA" + "\"";
	}

	/**
	 * Recreated each time the page calls "pay"; itemsOnClick dismisses the latest one.
	 */
	SelectPicPopupWindow menuWindow; // 自定义的弹出框类

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// Dismissed before handling the choice, so the popup closes whichever item was tapped.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.pay_alipay:
				// Passes a throwaway View because pay only forwards it to check, which ignores it.
				pay(new View(MyOrderWebActivity.this));
				break;
			default:
				break;
			}

		}

	};
	
	private void initView() {
		mPullWebView = (PullToRefreshBridgeWebView) findViewById(R.id.webview);
		mWebView = mPullWebView.getRefreshableView();
		mPullWebView.setOnRefreshListener(new OnRefreshListener<BridgeWebView>() {
	
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<BridgeWebView> refreshView) {
				// Reloads the original mUrl rather than the current page and marks the refresh
				// complete at once, without waiting for the load.
				mWebView.loadUrl(mUrl);
				mPullWebView.onPullDownRefreshComplete();
			}
	
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<BridgeWebView> refreshView) {
				
			}
			
		});
		mTitle = (TextView) findViewById(R.id.title_content);
		View v = findViewById(R.id.left_text);
		v.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Walks back through the WebView history first and closes the screen only when no
				// earlier page remains.
				if(mWebView.canGoBack()){
					mWebView.goBack();
				} else {
					finish();
				}
			}
		});
		initWebView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Paired with StopUMSession in onPause, so each visible period counts as one tracking
		// session.
		AppTracker.startUMSession(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		AppTracker.StopUMSession(this);
	}
	
	private void initWebView() {
		
        CookieManager.getInstance().setAcceptCookie(true);
        
        mWebView.setDefaultHandler(new DefaultHandler());
        mWebView.setUrlHandler(this);
        mWebView.setWebChromeClient(new WebChromeClient() {
        	
        	@Override
        	public boolean onJsAlert(WebView view, String url, String message,
        			JsResult result) {
        		Toast.makeText(MyOrderWebActivity.this, message, Toast.LENGTH_SHORT).show();
        		// Confirming lets the page's script continue; returning true suppresses the
        		// default dialog so the toast replaces it.
        		result.confirm();
        		return true;
        	}
        	
        	@Override
        	public void onReceivedTitle(WebView view, String title) {
        		// Empty titles keep the previous title instead of blanking the header.
        		if(!StringUtil.isNullOrEmpty(title)){
        			mTitle.setText(title);
        		}
        		super.onReceivedTitle(view, title);
        	}
		});
        
        mWebView.registerHandler("pay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
            	// Reads the order id from the "param" field of the JSON the page sends.
            	orderId = JSON.parseObject(data).getLong("param");

            	// Clears the previous order's data so pay cannot sign stale info while the new
            	// request is in flight.
            	orderInfo = null;
            	privateKey = null;
            	requestOrderInfoData();
        		menuWindow = new SelectPicPopupWindow(MyOrderWebActivity.this,
        				itemsOnClick);
        		// 显示窗口
        		menuWindow.showAtLocation((View) findViewById(R.id.layout_my_order_web),
        				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
            }

        });
        
        // Loaded last, after the handlers are registered, so the page's first bridge calls find
        // them.
        mWebView.loadUrl(mUrl);
	}

	public void callJsToRefresh(boolean payflag) {
		String data;
		if(payflag){
			data = "1";
		} else {
			data = "0";
		}
        // Notifies the page's "functionInJs" handler; its reply is ignored.
        mWebView.callHandler("functionInJs", data, new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
            }
        });  
    }

	@Override
	public boolean overrideUrlLoading(WebView webView, String url) {
		Intent intent = new Intent(this, WebActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
		// Every link the bridge passes here opens in a separate WebActivity instead of this
		// WebView, and true marks the load as handled.
		return true;
	}
}
