/*
 * Shows one product's rich-text page in a WebView and, below it, a grid of suits that contain the
 * product. The caller passes the product id and suit list through setContentData, which must
 * happen before initData, because initData builds the page URL from productId and fills the grid
 * from suitList. initWebView hands mailto: and tel: links to other apps and hides the WebView when
 * a load fails.
 */
package com.melrador.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.melrador.R;
import com.melrador.model.search.SearchResult;
import com.melrador.ui.BaseFragment;
import com.melrador.ui.adapter.IncludeSuitAdapter;
import com.melrador.ui.view.CustomerGridView;
import com.melrador.ui.view.MyWebView;

import java.util.List;

public class ProductDetailFragment extends BaseFragment {
	private MyWebView mWebView;
	private Long productId; // 页面传过来的单品ID
	private List<SearchResult> suitList; // 页面传过来套装列表
	private LinearLayout mIncludeSuitLayout;
	private CustomerGridView mIncludeSuitList;
	private IncludeSuitAdapter mIncludeSuitAdapter;

	@Override
	public void initView(View fragment) {
		dismissLoading();
		mWebView = (MyWebView) fragment.findViewById(R.id.product_detail_webview);
		mIncludeSuitLayout = (LinearLayout) fragment.findViewById(R.id.layout_include_suits);
		mIncludeSuitList = (CustomerGridView) fragment.findViewById(R.id.gv_include_suit);
		mIncludeSuitAdapter = new IncludeSuitAdapter(getActivity());
		mIncludeSuitList.setAdapter(mIncludeSuitAdapter);
	}

	@Override
	public void setOnClickListener() {

	}

	@Override
	public int getContentLayoutRes() {
		return R.layout.fragment_product_detail;
	}

	@Override
	public void initData() {
		initWebView();
		mIncludeSuitAdapter.setDataList(null);
		// The suit section is hidden when the list is null or empty, after the adapter has been
		// reset either way.
		if (suitList != null && !suitList.isEmpty()) {
			mIncludeSuitLayout.setVisibility(View.VISIBLE);
			mIncludeSuitAdapter.appendList(suitList);
		} else {
			mIncludeSuitLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Only stores the values; nothing is shown until initData runs.
	 */
	public void setContentData(Long productId, List<SearchResult> suitList) {
		this.productId = productId;
		this.suitList = suitList;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void initWebView() {
		mWebView.setWebViewClient(new WebViewClient() {
			// 结束加载触发
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			// 开始加载触发
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// 加载失败
			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load error the WebView is set to GONE, so it takes no space in the layout.
				mWebView.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean isHandle = false;
				// mailto: and tel: links are opened through an ACTION_VIEW intent and reported as
				// handled, so the WebView does not load them; any other URL gets the default
				// behaviour.
				if (url.startsWith("mailto:") || url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					isHandle = true;
				} else {
					isHandle = super.shouldOverrideUrlLoading(view, url);
				}
				return isHandle;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient());
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true); // 激活WebSettings使JavaScript生效
		// Together with overview mode below, this lays the page out at its full width and zooms
		// out so the page fits the view.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		// The product id is appended to the base path as text; for example, id 42 gives a path
		// ending in /productTextgraph/42.
		mWebView.loadUrl("http://m.shop.example/productTextgraph/" + productId);
	}

}
