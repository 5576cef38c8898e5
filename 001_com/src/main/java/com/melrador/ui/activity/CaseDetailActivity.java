/*
 * Shows one case or strategy item as a bridged web page, with native comment and favourite
 * controls below it; the type extra picks which kind (4 for strategy, 5 for case). onCreate reads
 * the id and type, sets the title and tracking page name, then fetches the details, and the
 * response fills in the comment count, the latest comments and the favourite state. When the page
 * finishes loading, the activity asks it over the JS bridge for share content and wires the share
 * button. Favouriting and commenting need a logged-in user, and a successful comment sends a fresh
 * detail request so the count and list update. The web URL and the request endpoint are picked
 * only for types 4 and 5.
 */
package com.melrador.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.inspiration.CaseDetailRequest;
import com.melrador.model.inspiration.CaseDetailResponse;
import com.melrador.model.inspiration.HttpAddCommentRequest;
import com.melrador.model.product.AddFavourRequest;
import com.melrador.model.share.Content;
import com.melrador.model.share.TActivityResponse;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.adapter.CaseCommentAdapter;
import com.melrador.ui.view.CustomerListView;
import com.melrador.ui.view.popupwindow.SelectSharePopupWindow;
import com.melrador.util.AppUtils;
import com.melrador.util.GATracker;
import com.melrador.util.ShareUtil;
import com.melrador.util.WebViewEventListener;
import com.draritix.BridgeWebView;
import com.draritix.CallBackFunction;

/**
 * 案例详情、攻略详情
 *
 */
public class CaseDetailActivity extends BaseActivity {

	private EditText mCommentEdit;
	private Button mSubmitBtn;
	private View mAllCommentLayout;
	private TextView mCommentCount;
	private CustomerListView mCommentListView;
	private BridgeWebView mWebView;

	private ImageView collecImg;
	/**
	 * Mirrors the server's favourite state: set from the detail response and flipped locally after
	 * each successful favourite request.
	 */
	private boolean collected = false;
	private CaseCommentAdapter mCommentAdapter;
	private long caseId;
	/**
	 * Item kind from the launching intent: 4 means strategy, and any other value gets the case
	 * title. Only 4 and 5 load a page or send a request.
	 */
	private Long mCommentType;

	/**
	 * Tracking path built in onCreate from the kind and stackName, and sent on every onResume.
	 */
	private String pageName;

	/**
	 * Page URL kept as the share link when the page's share content has no URL of its own.
	 */
	private String mPageUrl;

	private String stackName;

	/**
	 * Rebuilt on each page load from the share content the page returns.
	 */
	ShareUtil shareUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_detail);
		Intent intent = getIntent();
		// Without an intent, caseId stays 0 and mCommentType stays null.
		if (intent != null){
			caseId = intent.getLongExtra("extra_long", 0L);
			mCommentType = intent.getLongExtra("extra_long_1", 0L);
			stackName= intent.getStringExtra("extra_string");
		}
		
		// The extras are read first so that caseId and mCommentType are set before anything below
		// uses them.
		init();
		if (mCommentType == 4){
			setTitleContent(R.string.strategy);
			pageName = "/攻略详情-" + stackName;
		}
		else {
			setTitleContent(R.string.case_detail_title);
			pageName = "/案例详情-" + stackName;
		}
		requestData();
	}
	
	/**
	 * Looks up the views, attaches the adapter and the enable-on-text watcher, then sets up the
	 * web view, which reads mCommentType to pick its URL.
	 */
	@Override
	public void initView() {
		collecImg = (ImageView) findViewById(R.id.right_img2);
		collecImg.setImageResource(R.drawable.icon_uncollect);
		
		mAllCommentLayout = findViewById(R.id.layout_all_comments_title);
		mCommentCount = (TextView) findViewById(R.id.tv_comment_count);
		mCommentEdit = (EditText) findViewById(R.id.et_comment);
		mSubmitBtn = (Button) findViewById(R.id.btn_submit_comment);
		mCommentEdit.addTextChangedListener(mWatcher);
		mCommentListView = (CustomerListView) findViewById(R.id.lv_comments);
		mCommentAdapter = new CaseCommentAdapter(this);
		mCommentListView.setAdapter(mCommentAdapter);
		
		initWebView();
	}
	
	/**
	 * Enables submit only while the trimmed text is non-empty. For example, "   " leaves it
	 * disabled and " ok " enables it.
	 */
	private TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (mCommentEdit.getText().toString().trim().length()>0){
				mSubmitBtn.setEnabled(true);
			}
			else {
				mSubmitBtn.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebView() {

		mWebView = (BridgeWebView) findViewById(R.id.case_detail_webView);
		mWebView.setWebViewEventCallBack(myListener);

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				// Returning true marks console messages as handled, so the WebView does not log
				// them itself.
				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

		});
		final WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		// Type 4 loads the strategy page and type 5 the case page. Any other type loads nothing
		// and leaves mPageUrl null.
		if (mCommentType == 4) {
			mPageUrl = "https://m.decor-site.example/strategyDetail/" + String.valueOf(caseId);
			mWebView.loadUrl("https://m.decor-site.example/strategyDetail/" + String.valueOf(caseId));
		} else if (mCommentType == 5) {
			mPageUrl = "https://m.decor-site.example/caseDetail/" + caseId;
			mWebView.loadUrl("https://m.decor-site.example/caseDetail/" + caseId);
		}
	}
	
	public WebViewEventListener myListener = new WebViewEventListener() {	
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		// The share handler lives in the loaded page, so share content is asked for only after the
		// page has finished.
		@Override
		public void onPageFinished(WebView view, String url) {
				dismissLoading();
				getShareConTent();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			boolean ret = false;
			// mailto and tel links go to whatever system app handles ACTION_VIEW. Returning false
			// for all other URLs lets the WebView load them itself.
			if (url.startsWith("mailto:") || url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				ret = true;
			}
			
			return ret;
		}

	};
	
	Content content;
	/**
	 * 获取分享内容
	 */
	public void getShareConTent(){
		// Asks the page's getShareContent bridge handler. The reply is JSON parsed into Content,
		// and a reply that parses to null leaves sharing unset.
		mWebView.callHandler("getShareContent", "", new CallBackFunction() {
			@Override
			public void onCallBack(String data) {
				content = JSON.parseObject(data, Content.class);
				//设置分享内容
				if(content != null){
					// The share icon is shown only when the page enables sharing, but the click
					// listener below is attached either way.
					if (content.getEnable()) {
						setRightImageRes(R.drawable.icon_share);
						}
					TActivityResponse response = new TActivityResponse();
					// The page's own URL wins. For example, a null getMUrl() shares mPageUrl
					// instead.
					if (content.getMUrl() != null) {
						response.setMUrl(content.getMUrl());
					}else{
						response.setMUrl(mPageUrl);
					}
					response.setShareContent(content);
					shareUtil = new ShareUtil(CaseDetailActivity.this, response);
					final SelectSharePopupWindow mMenuWindow = shareUtil.getMenuWindow();
					// Each page load replaces the listener, so the popup always comes from the
					// latest ShareUtil.
					mRightImg.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mMenuWindow.showAtLocation((View) findViewById(R.id.root_case_detail),
											Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
								}
							});
				}
			}
		});
	}
	

	private void requestData() {
		CaseDetailRequest request = new CaseDetailRequest();
		request.setInspirationId(caseId);
		// Both endpoints return a CaseDetailResponse handled by the same resListener. Types other
		// than 4 and 5 send nothing.
		if (mCommentType == 5) {
			HttpRequestManager.sendRequest(HttpRequestURL.GET_CASE_DETAIL,
					request, resListener, CaseDetailResponse.class);
		} else if (mCommentType == 4) {
			HttpRequestManager.sendRequest(HttpRequestURL.GET_STRATEGY_DETAIL,
					request, resListener, CaseDetailResponse.class);
		}
	}
	
	HttpRequestCallBack<CaseDetailResponse> resListener = new HttpRequestCallBack<CaseDetailResponse>() {

		@Override
		public void onRequestSuccess(CaseDetailResponse response, boolean cached) {
			if (response != null) {
				setData(response);
			}
		}

		@Override
		public void onRequestFailed(Long status, Object response) {
			// These three status codes send the user to the login screen. Any other failure
			// changes nothing on screen.
			if (status == 1048577 ||status == 1048579 ||status == 1048578){
				Intent intent = new Intent(CaseDetailActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
		}
	};
	
	private void setData(CaseDetailResponse response){
		mCommentCount.setText(getString(R.string.comments,
				String.valueOf(response.getCommentCount())));
		if (response.getUserCommentList() != null
				&& !response.getUserCommentList().isEmpty()) {
			// Clearing the adapter first makes the append replace the shown comments instead of
			// adding to them.
			mCommentAdapter.setDataList(null);
			mCommentAdapter.appendList(response.getUserCommentList());
		}
		// Any non-zero collection value counts as favourited.
		collected = response.getCollection() != 0;
		if (response.getCollection() == 0) {
			collecImg.setImageResource(R.drawable.icon_fav_default);
		} else {
			collecImg.setImageResource(R.drawable.icon_fav_selected);
		}
	}
	
	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gaFinish();
			}
		});
		
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (AppUtils.isLoggedIn()) {
					submitComment();
				} else {
					Intent intent = new Intent(CaseDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
		mAllCommentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CaseDetailActivity.this, AllCaseCommentActivity.class);
				intent.putExtra("extra_long", caseId);
				intent.putExtra("extra_long_1", mCommentType);
				startActivity(intent);
			}
		});
		
		collecImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (AppUtils.isLoggedIn()) {
					// The status asks for the opposite of the current state: 0 removes an existing
					// favourite and 1 adds one. For example, collected == true sends 0. The type
					// is 5 for cases and 4 for everything else.
					collet(collected ? 0 : 1, mCommentType == 5 ? 5 : (long) 4);
				} else {
					Intent intent = new Intent(CaseDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	private void collet(int collection, Long type) {
		AddFavourRequest request = new AddFavourRequest();
		request.setType(type);
		request.setProductId(caseId);
		request.setStatus((long) collection);
		HttpRequestManager.sendRequest(HttpRequestURL.FAVORITE, request, new HttpRequestCallBack<Object>(){
			
			@Override
			public void onRequestSuccess(Object response, boolean cached) {
				// Flips the local flag instead of reading the state back, so it stays correct only
				// if requests finish in the order they were sent. A failed request leaves the icon
				// unchanged.
				collected = !collected;
				if (collected){
					collecImg.setImageResource(R.drawable.icon_fav_selected);
				}else {
					collecImg.setImageResource(R.drawable.icon_fav_default);
				}
			}

			@Override
			public void onRequestFailed(Long status, Object response) {
			}
			
		}, Object.class);
	}
	
	private void submitComment(){
		HttpAddCommentRequest requestInfo = new HttpAddCommentRequest();
		// Relies on the application holding the user info, which the callers reach only after
		// AppUtils.isLoggedIn() passes.
		requestInfo.setPhoneNumber(AiHomeApplication.getInstance().getUserInfo().getMoblieNumber());
		requestInfo.setTargetId(caseId);
		requestInfo.setTargetType(mCommentType);
		requestInfo.setContent(mCommentEdit.getText().toString().trim());
		HttpRequestManager.sendRequest(HttpRequestURL.SUBMIT_COMMENT, requestInfo, new HttpRequestCallBack(){

			@Override
			public void onRequestSuccess(Object response, boolean cached) {
				Toast.makeText(CaseDetailActivity.this, R.string.submit_success, Toast.LENGTH_SHORT).show();
				// Reloading the details refreshes the count and the list with the new comment.
				// Clearing the text then disables submit again through mWatcher.
				requestData();
				mCommentEdit.setText("");
			}

			@Override
			public void onRequestFailed(Long status, Object response) {
				Toast.makeText(CaseDetailActivity.this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
			}
			
		}, Object.class);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		GATracker tracker = new GATracker(this);
		// Sends a page view on every resume, including returns from login or the comment list.
		tracker.sendTracker(pageName);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gaFinish();
			// Returning true consumes the back key, so gaFinish() is the only exit path here.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
