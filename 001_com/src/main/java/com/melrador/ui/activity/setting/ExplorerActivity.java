package com.melrador.ui.activity.setting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpConfig;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.BaseActivityWebView;
import com.melrador.ui.activity.art.ArtWorkDetailActivity;
import com.melrador.ui.activity.container.ReactNativeActivity;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.ui.lecheng.MediaPlayActivity;
import com.melrador.ui.lecheng.entity.ChannelInfo;
import com.melrador.ui.lecheng.util.Business;
import com.melrador.ui.view.AiHomeWebView;
import com.melrador.ui.view.WebViewWithProgress;
import com.melrador.util.GATracker;
import com.melrador.util.ListUtil;
import com.melrador.util.StringUtil;
import com.lechange.opensdk.api.bean.DeviceList;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.List;

/**
 * 浏览器展示
 **/
@Page(name = "关于悦居")
public class ExplorerActivity extends BaseActivityWebView implements View.OnClickListener {

	/**
	 * These are the extra keys callers put on the launch intent, as AboutActivity does.
	 */
	public static final String TITLE = "title";
	public static final String URL = "url";
	private static final String LOG_TAG = ExplorerActivity.class.getSimpleName();
	/**
	 * This holds the page's upload callback from openFileChooser until onActivityResult delivers a
	 * result. It is then cleared, so each callback is answered once.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * This request code lets onActivityResult tell the image-picker result apart from others, such
	 * as the media screen's code 0.
	 */
	private static final int REQUEST_CODE_PICK_FILE = 16;
	private AiHomeWebView mWebView;
	private WebViewWithProgress mWebViewWithProgress;
	private GATracker mGATracker;
	private String mTitle;
	private String mUrl;
	private RelativeLayout noNetWork;

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.about_aihome);
		mTitle = getIntent().getStringExtra(TITLE);
		mUrl = getIntent().getStringExtra(URL);
		init();
		setTitleContent(mTitle);

		// When offline, the WebView is hidden and the no-network layout is shown in its place.
		if (!isNetworkConnected(this)) {
			mWebView.setVisibility(View.GONE);
			noNetWork.setVisibility(View.VISIBLE);
		}
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		// The left text goes through onBackPressed, so it follows the same history rules as the
		// back key. The right_text case only fires after onReceivedTitle has wired the right text
		// for the matching page title.
		switch (v.getId()) {
		case R.id.left_text:
			onBackPressed();
			break;
		case R.id.right_text:
			Intent mIntent = new Intent(this, ReactNativeActivity.class);
			mIntent.putExtra("extra_int_rn", 10);
			startActivity(mIntent);
			break;
		}

		SensorsDataAutoTrackHelper.trackViewOnClick(v);

	}
	@Override
    protected void onResume() {
        super.onResume();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView teardown is wrapped so that any exception it throws is printed and does not
		// escape onDestroy.
		try {
			mWebView.destroy();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// For the about page, back always closes the screen. Any other URL steps back through the
		// WebView history until none is left, and only then closes.
		if (HttpConfig.ABOUT_URL.equals(mUrl)) {

			gaFinish();
			return;
		}
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}else {
			gaFinish();
		}

	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void initView() {
		noNetWork = (RelativeLayout) findViewById(R.id.no_network);
		mWebViewWithProgress = (WebViewWithProgress) findViewById(R.id.webview_with_progress);
		mWebView = mWebViewWithProgress.getWebView();

		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String
                    url) {
				Log.d(LOG_TAG, "shouldInterceptRequest called:" + url);
                return super.shouldInterceptRequest(view, url);
            }

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}


			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// mailto: and tel: links go to the system. If no app can handle them, this only
				// logs, and it still returns true so the WebView does not try to load them itself.
				if (url.startsWith("mailto:") || url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Log.d(LOG_TAG, "no activity for:" + url);
					}
					return true;
				} else if (url.startsWith("live://")) {
					requestLiveData();
					return true;
				} else if (url.startsWith("artdetail://")) {
					try {
						String artId = url.replace("artdetail://", "");
						Intent intent = new Intent(ExplorerActivity.this, ArtWorkDetailActivity.class);
						intent.putExtra("extra_string", artId);
						ExplorerActivity.this.startActivity(intent);
					} catch (Exception e) {
						ToastHelper.showToast(R.string.try_later);
					}
					return true;
				}else if (url.startsWith("hardcompare://")) {
					try {
						Intent mIntent = new Intent(ExplorerActivity.this, ReactNativeActivity.class);
						mIntent.putExtra("extra_int_rn", 10);
						ExplorerActivity.this.startActivity(mIntent);
					} catch (Exception e) {
						ToastHelper.showToast(R.string.try_later);
					}
					return true;
				}
				Log.d(LOG_TAG, "shouldOverrideUrlLoading called:" + url);
				// Any other URL gets the default handling, which loads it inside this WebView.
				return super.shouldOverrideUrlLoading(view, url);
			}

		});

		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onConsoleMessage(ConsoleMessage cm) {
				Log.d(LOG_TAG, cm.message() + "-- From line " + cm.lineNumber());
				// Returning true marks the console message as handled once it has been logged.
				return true;
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				openFileChooser(uploadMsg);
			}

			// All three overloads end here. A second request before a result arrives replaces the
			// stored callback.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				// Update message
				mUploadMessage = uploadMsg;

				// Choose file
				pickFile();
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {

				// The first setText is overwritten at once. A non-empty intent title wins;
				// otherwise the page title is shown, with a fallback through StringUtil.getText.
				// When offline, R.string.about_aihome replaces both.
				TextView textView = (TextView) findViewById(R.id.title_content);
				textView.setText(title);
				if(TextUtils.isEmpty(mTitle)){
					textView.setText(StringUtil.getText(title, "浏览网页"));
				}else{
					textView.setText(mTitle);
				}

				// The tracker is created on the first title and reused afterwards. Each received
				// title sends one path, for example "/Help" for a page titled Help.
				if (mGATracker == null) {
					mGATracker = new GATracker(ExplorerActivity.this);
				}
				mGATracker.sendTracker("/" + title);
				super.onReceivedTitle(view, title);

				if (!isNetworkConnected(ExplorerActivity.this)) {
					textView.setText(R.string.about_aihome);
				}
				//硬装清单更改被分享H5右上角功能区
				if ("硬装清单".equals(title)) { //硬装清单
					// This only happens when the page title matches that exact text. The right
					// text then routes to onClick's right_text case.
					setRightText(R.string.hard_compare);
					mRightText.setTextColor(getResources().getColor(R.color.look_detail_bg));
					mRightText.setOnClickListener(ExplorerActivity.this);
				}

			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// The JS message becomes the dialog title. result.confirm runs on dismiss however
				// the dialog closes, which lets the page's script continue.
				AlertDialog.Builder builder = new AlertDialog.Builder(ExplorerActivity.this)
					.setTitle(message);
				AlertDialog dialog= builder.create();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						result.confirm();
					}
				});
				dialog.show();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// At 100 the bar is hidden. Below 100, the bar is only shown and updated for the
				// horizontal progress style.
				if (newProgress == 100) {
					if (mWebViewWithProgress.getProgressBar() != null)
						mWebViewWithProgress.getProgressBar().setVisibility(View.GONE);
				} else {
					if (mWebViewWithProgress.getProgressStyle() == WebViewWithProgress.ProgressStyle.Horizontal.ordinal()) {
						mWebViewWithProgress.getProgressBar().setVisibility(View.VISIBLE);
						mWebViewWithProgress.getProgressBar().setProgress(newProgress);
					}
				}
			}
		});

		WebSettings webSetting = mWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		// With LOAD_NO_CACHE, every page load is fetched from the network rather than served from
		// the cache.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setUseWideViewPort(true);
		if (Build.VERSION.SDK_INT >= 17) {
			webSetting.setAllowUniversalAccessFromFileURLs(false); //file url加载的Javascript不可访问其他来源的内容
		}
		webSetting.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

		webSetting.setAllowContentAccess(true); // 是否可访问Content Provider的资源
		webSetting.setAllowFileAccessFromFileURLs(false); //是否允许通过file url加载的Javascript读取其他的本地文件
		webSetting.setAllowFileAccess(true); // 是否允许访问文件

		//开启DOM storage API 功能
		webSetting.setDomStorageEnabled(true);
		//如果访问的页面既有http也有https从5.0开始默认是不允许混合模式下的
		if(Build.VERSION.SDK_INT >= 21) {
			webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		mWebView.loadUrl(mUrl);
	}

	@Override
	public void setOnClickListener() {
		mLeftText.setOnClickListener(this);
	}

	private void pickFile() {
		// Only images are offered, whatever accept type the page asked for, since openFileChooser
		// ignores acceptType.
		Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
		chooserIntent.setType("image/*");
		startActivityForResult(chooserIntent, REQUEST_CODE_PICK_FILE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case REQUEST_CODE_PICK_FILE:
			if (mUploadMessage == null)
				return;
			// A cancelled pick or a missing intent sends null. This still completes the callback,
			// so the page is not left waiting for a file.
			Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

			break;
		default:
			break;
		}
	}

	/**
	 * 判断网络连接是否有效（此时可传输数据）。
	 * 
	 * @param context
	 *            上下文对象
	 * @return true 可用，false不可用
	 */
	public boolean isNetworkConnected(Context context) {
		// A null context, or no active network, returns false. The check uses isAvailable on the
		// active network info from the application context.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	private void requestLiveData() {
		HttpBaseRequest request = new HttpBaseRequest();
		// 向服务器发起请求
		HttpRequestManager.sendRequest(HttpRequestURL.GET_LECHENG_DEVICE_INFO,
				request,
				new HttpRequestCallBack<DeviceList.Response>() {
					@Override
					public void onRequestSuccess(DeviceList.Response data, boolean mCache) {
						// A null response or an empty device list does nothing, with no toast. The
						// toast only appears when devices exist but no channels come out of them.
						if (data != null && data.data != null && !ListUtil.isEmpty(data.data.devices)){
							List<ChannelInfo> mListData = Business.getInstance().getChannelListData(data);
							// The first channel is only checked for existence; the whole list is
							// passed on to MediaPlayActivity.
							ChannelInfo musicInfo = ListUtil.isEmpty(mListData) ? null : mListData.get(0);
							if (musicInfo != null) {
								Intent intent = new Intent();
								intent.setClass(ExplorerActivity.this, MediaPlayActivity.class);
								intent.putExtra("TYPE", MediaPlayActivity.IS_VIDEO_ONLINE);
								intent.putExtra("channelInfoList", (Serializable) mListData);
								// MEDIA_TITLE is put as an int resource id, not as a string, so
								// the receiving screen must read it as an int.
								intent.putExtra("MEDIA_TITLE", R.string.live_play_name);
								// Request code 0 falls into the default branch of
								// onActivityResult, so the player's result is ignored.
								startActivityForResult(intent, 0);
							} else {
								ToastHelper.showToast("硬装监控信息获取失败");
							}
						}
					}

					@Override
					public void onRequestFailed(Long status, Object data) {
						// A failed request shows the same toast as a response with no usable
						// channel.
						ToastHelper.showToast("硬装监控信息获取失败");
					}
				}, DeviceList.Response.class);
	}
}
