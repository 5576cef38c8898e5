/*
 * Loads the parameter page for one product into a web view: initView finds the view, and initData
 * sets up the clients and settings, then loads the parameter URL with the product id appended. A
 * load error hides the web view.
 */
package com.melrador.ui.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrador.R;
import com.melrador.logic.http.HttpConfig;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.view.MyWebView;

/**
 * 单品详情页的“规格参数”标签：按单品ID加载参数页面
 */
public class ProductParameterFragment extends BaseFragment {
	private MyWebView mWebView;
	/**
	 * Stays 0 until setProductId runs, in which case 0 is appended to the URL.
	 */
	private long productId; // 页面传过来的单品ID

	@Override
	public void initView(View fragment) {
		// The loading indicator is dismissed at once, before the page starts loading.
		dismissLoading();
		mWebView = (MyWebView) fragment.findViewById(R.id.product_parameter_webview);
	}

	@Override
	public void setOnClickListener() {

	}

	@Override
	public int getContentLayoutRes() {
		return R.layout.fragment_product_parameter;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initData() {
		mWebView.setWebViewClient(new WebViewClient() {
			// 加载失败
			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				mWebView.setVisibility(View.GONE);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient());
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Wide viewport with overview mode lays the page out at its own width and zooms out to fit
		// the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		mWebView.loadUrl(HttpConfig.PRODUCT_PARAM + productId);
	}

	/**
	 * Only stores the id; it takes effect at the next initData().
	 */
	public void setProductId(long productId) {
		this.productId = productId;
	}
}
