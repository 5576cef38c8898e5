/*
 * Shows a web page in a bridge web view and sends links from the page either to native screens or
 * back into the view. onActivityCreate reads the url, title, animation and advertise-flag extras
 * before init(), because initView reads mUrl and loads it. For article-host links it posts
 * MSG_REQUEST to mHandler, which sends a stat request and then fetches a share model; the listener
 * then shows a share button. onResume may reload the page with the access token added.
 * File-chooser callbacks are kept in fields until onActivityResult answers them.
 */
package com.melrador.ui.activity.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.constant.Config;
import com.melrador.logic.http.HttpBaseRequest;
import com.melrador.logic.http.HttpConfig;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.product.HttpArticleRequest;
import com.melrador.model.share.Content;
import com.melrador.model.share.TActivityResponse;
import com.melrador.repository.user.UserResource;
import com.melrador.sdk.android.core.utils.ObjectUtils;
import com.melrador.ui.BaseActivityWebView;
import com.melrador.ui.activity.SendVerifyCodeActivity;
import com.melrador.ui.activity.art.ArtWorkDetailActivity;
import com.melrador.ui.activity.container.ReactNativeActivity;
import com.melrador.ui.activity.home.HomeActivity;
import com.melrador.ui.activity.order.PayActivity;
import com.melrador.ui.activity.order.SplitPaymentActivity;
import com.melrador.ui.activity.verify.LoginActivity;
import com.melrador.ui.helper.ToastHelper;
import com.melrador.ui.lecheng.MediaPlayActivity;
import com.melrador.ui.lecheng.entity.ChannelInfo;
import com.melrador.ui.lecheng.util.Business;
import com.draritix.BridgeWebView;
import com.melrador.ui.view.popupwindow.SelectSharePopupWindow;
import com.melrador.util.AppUtils;
import com.melrador.util.GATracker;
import com.melrador.util.ListUtil;
import com.melrador.util.ShareUtil;
import com.melrador.util.StringUtil;
import com.melrador.util.WebViewEventListener;
import com.melrador.util.helper.CustomerServiceHelper;
import com.lechange.opensdk.api.bean.DeviceList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.Serializable;
import java.util.List;

/**
 * web
 */
public class WebProActivity extends BaseActivityWebView {
	/**
	 * Message code handled by mHandler; msg.obj carries the page url, which is reported and then
	 * used to fetch share data.
	 */
	private static final int MSG_REQUEST = 1;
	/**
	 * app自有协议开始
	 */
	private String NATIVE_PROTOCOL = "aijia://";
	/**
	 * 关闭h5窗口
	 */
	private String NATIVE_FINISH = "finish";
	/**
	 * Intent extra key; a value of 1 plays a fade transition when the screen opens, and any other
	 * value or a missing extra (default 0) plays none.
	 */
	public static final String START_ANIM = "start_anim";

	/**
	 * Refresh container around the web view; pull-to-refresh is turned on only while the page is
	 * scrolled to its top, as judged from mScroll.
	 */
	private SmartRefreshLayout mSmartRefreshLayout;
	/**
	 * 无网络
	 */
	private RelativeLayout noNetWork; // 无网络界面

	
	/**
	 * Last vertical scroll offset of the web view; the listener updates it only on API 23+, so on
	 * older devices it stays 0 and canRefresh always reports the top.
	 */
	private int mScroll;

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		// Remote web-content debugging is switched on only on API 19+ and only when
		// Config.IS_ONLINE is false.
		if(Build.VERSION.SDK_INT >= 19){
			if(!Config.IS_ONLINE){
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
		setContentView(R.layout.activity_web_pro);
		Intent intent = getIntent();
		Log.d("WebActivity", "onCreate");
		if (intent != null) {
			mUrl = intent.getStringExtra("url");
			anim = intent.getIntExtra(START_ANIM, 0);
			mTextTitle = intent.getStringExtra("title");
			advertiseFlag = intent.getStringExtra("extra_string");
			// Only an anim value of exactly 1 triggers the fade transition.
			if(anim == 1){
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}

			// The url is sent as the message object so the handler can report it and request its
			// share model.
			if(mUrl.startsWith("http://mp.weixin.qq")){
				mHandler.sendMessage(mHandler.obtainMessage(MSG_REQUEST, mUrl));
			}
		} else {
			finish();
		}
		// Runs after the extras are read because the view setup reads mUrl and loads it.
		init();
	}

	/**
	 * 标题
	 */
	TextView mTitle;

	/**
	 * 加载网页
	 */
	BridgeWebView mWebView;

	/**
	 * 网页地址
	 */
	String mUrl;
	/**
	 * 是否需要开场动画
	 */
	Integer  anim;
	/**
	 * 标题
	 */
	private String mTextTitle;

	/**
	 * Compared with the literal "advertiseFlag"; when it matches and no title was passed, closing
	 * the screen opens HomeActivity on tab index 0 before finishing.
	 */
	private String advertiseFlag;
	/**
	 * Created the first time onResume runs with a non-empty title, then reused.
	 */
	private GATracker mGATracker;

	@Override
	public void initView() {
		noNetWork = (RelativeLayout) findViewById(R.id.no_network);
		mWebView = (BridgeWebView) findViewById(R.id.wv_content);
		boolean refresh = mUrl.contains("photo");
		mTitle = (TextView) findViewById(R.id.title_content);
		// Same exit rule as the hardware back key: with no title the screen finishes, after
		// opening home if the advertise flag matches; with a title it goes through gaFinish.
		findViewById(R.id.left_text).setOnClickListener(v -> {
			if(TextUtils.isEmpty(mTextTitle)){
				if(!TextUtils.isEmpty(advertiseFlag) && advertiseFlag.equals("advertiseFlag")){
					Intent intent = new Intent(WebProActivity.this, HomeActivity.class);
					intent.putExtra("extra_int", 0);
					startActivity(intent);
					overridePendingTransition(0, R.anim.fade_out);
				}
				finish();
			} else {
				gaFinish();
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		});

		// Falls back to a fixed title when no title extra was passed.
		mTitle.setText(ObjectUtils.isEmpty(mTextTitle)? "示例家居": mTextTitle);

		mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);

		// canRefresh enables refresh only at the top; for example, scrollY 0 gives true and 120
		// gives false. canLoadMore always refuses.
		mSmartRefreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
			@Override
			public boolean canRefresh(View content) {
				mSmartRefreshLayout.setEnableRefresh(mScroll <= 0);
				return mScroll <= 0;
			}

			@Override
			public boolean canLoadMore(View content) {
				mSmartRefreshLayout.setEnableRefresh(false);
				return false;
			}
		});



		// Refresh and load-more start off; the boundary decider turns refresh back on only while
		// the page is at the top.
		mSmartRefreshLayout.setEnableRefresh(false);

		mSmartRefreshLayout.setEnableLoadMore(false);

		// View.OnScrollChangeListener needs API 23, so the scroll offset is tracked only on those
		// versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
				@Override
				public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
					mScroll = scrollY;
				}
			});
		}


		// Sets up the chrome client and web settings before the page is requested.
		initWebView();
		if (mUrl != null)
			mWebView.loadUrl(mUrl);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Screen tracking is sent only when a title was passed in.
		if(!TextUtils.isEmpty(mTextTitle)){
			if(mGATracker == null){
				mGATracker = new GATracker(this);
			}
			mGATracker.sendTracker(mTextTitle);
		}
		AnalyticsManager.onActivityResume(this);
		String accessToken = UserResource.getAccessToken();
		// The order-list page is rebuilt from MY_ORDER_URL plus the current token on every resume,
		// and mUrl is replaced, so the page always uses the latest token.
		if ("订单列表".equals(mTitle.getText()) && (accessToken != null)) {
			mUrl = HttpConfig.MY_ORDER_URL + accessToken;
			mWebView.loadUrl(mUrl);
		} else if (mUrl.contains("family") && accessToken != null && !mUrl.contains("accessToken")){

			// Picks the separator from the existing query; for example, ".../family?x=1" becomes
			// ".../family?x=1&accessToken=T", while ".../family" becomes
			// ".../family?accessToken=T". mUrl itself is not changed, so this runs again on each
			// resume.
			if (mUrl.contains("?")) {
				mWebView.loadUrl(mUrl + "&accessToken=" + accessToken);
			} else {
				mWebView.loadUrl(mUrl + "?accessToken=" + accessToken);
			}

		}  else if (mTitle.getText().toString().contains("抢购")) {
			// For flash-sale titles the page reloads on every resume: with the token when the user
			// is logged in and the url lacks one, otherwise unchanged.
			if (accessToken != null && !mUrl.contains("accessToken")) {
				if (mUrl.contains("?")) {
					mWebView.loadUrl(mUrl + "&accessToken=" + accessToken);
				} else {
					mWebView.loadUrl(mUrl + "?accessToken=" + accessToken);
				}
			} else {
				mWebView.loadUrl(mUrl);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.onActivityPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// Drops any pending MSG_REQUEST so the handler sends no requests after the screen is
			// gone; the try block keeps a failing destroy from crashing teardown.
			mHandler.removeCallbacksAndMessages(null);
			mWebView.destroy();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here and closes the screen through the same rule as the
		// title-bar back button; it does not step back through the web history.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(TextUtils.isEmpty(mTextTitle)){
				if(!TextUtils.isEmpty(advertiseFlag) && advertiseFlag.equals("advertiseFlag")){
					Intent intent = new Intent(WebProActivity.this, HomeActivity.class);
					intent.putExtra("extra_int", 0);
					startActivity(intent);
					overridePendingTransition(0, R.anim.fade_out);
				}
				finish();
			} else {
				gaFinish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

    /**
     * 分享的model
     */
    Content content;

    /**
     * 网页分享的方法
     */
    public void getShareConTent() {
    }

    /**
     * Attaches the chrome client, turns on JavaScript, DOM storage and wide-viewport layout, and
     * blocks network images until a page finishes loading.
     */
    private void initWebView() {
        CookieManager.getInstance().setAcceptCookie(true);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                ToastHelper.showToast(message);
                result.confirm();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title that starts with "http" is usually just the page URL, so it is replaced
                // with the fallback title; empty titles leave the current text alone.
                if (!StringUtil.isNullOrEmpty(title)) {
                    if(title.startsWith("http")){
                        title = "示例家居";
                    }
                    mTitle.setText(title);
                }
                super.onReceivedTitle(view, title);
            }

            // These openFileChooser overloads carry no @Override; older WebView versions call them
            // by name. Each stores the single-Uri callback and shares FILECHOOSER_RESULTCODE with
            // onShowFileChooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // An earlier request that is still pending is answered with null first, so the
                // page is not left waiting on it.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                // Returning true means this activity now owns the callback and must answer it in
                // onActivityResult.
                return true;
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // This overload accepts any file type; the other choosers limit the picker to
                // images.
                i.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks console messages as handled, so they are not passed on to
                // the default logging.
                return true;
            }
        });

        // 滚动条
        mWebView.setVerticalScrollBarEnabled(true);


        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // Network images stay blocked until onPageFinished clears this setting, so the page text
        // can render first.
        webSettings.setBlockNetworkImage(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.loadUrl(mUrl);
    }




    /**
     * Request code shared by every file chooser; the live-video screen is started with code 0, so
     * it never reaches the chooser branch.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // A cancelled pick or a result with no data gives null, which tells the page that no
            // file was chosen.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if (mFilePathCallback != null) {
                // The one picked Uri is wrapped in an array for the newer callback; each callback
                // is cleared after use so it is answered only once.
                mFilePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
                mFilePathCallback = null;
            }
            if (null == mUploadMessage)
                return;
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    public boolean handleNativeUrl(String url){
        if(url != null && url.toLowerCase().startsWith(NATIVE_PROTOCOL)){
            String nativeAction = url.substring(NATIVE_PROTOCOL.length());
            if(nativeAction != null && nativeAction.toLowerCase().startsWith(NATIVE_FINISH)){//关闭activity
                finish();
                return true;
            }
        }
        return false;
    }

    /**
     * Created during field setup on the thread that builds the activity, so messages are handled
     * on that thread's looper.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null ) {
                return ;
            }

            if(msg.what == MSG_REQUEST){
                // The first request only reports the link and has no callback; the second asks for
                // the share model of mUrl and delivers it to listener.
                String link = (String) msg.obj;
                HttpArticleRequest request = new HttpArticleRequest();
                request.setArticleUrl(link);

                HttpRequestManager.sendRequest(HttpRequestURL.WEIXIN_STAT,request,null,Object
.class);

                HttpArticleRequest httpRequest = new HttpArticleRequest();
                httpRequest.setArticleUrl(mUrl);
                HttpRequestManager.sendRequest(HttpRequestURL.GET_ARTICLE_SHARE_MODEL, httpRequest, listener,
                        TActivityResponse.class);

            }
        }
    };

    ShareUtil shareUtil;
    /**
     * On success it shows the share icon and makes it open the share popup; on failure nothing
     * happens, so the icon never appears.
     */
    HttpRequestCallBack<TActivityResponse> listener = new HttpRequestCallBack<TActivityResponse>() {
        @Override
        public void onRequestSuccess(TActivityResponse result, boolean fromCache) {
            if (result != null) {

                setRightImageRes(R.drawable.icon_share);
                shareUtil = new ShareUtil(WebProActivity.this, result);
                SelectSharePopupWindow puh_menuWindow = shareUtil.getMenuWindow();
                mRightImg.setOnClickListener(v -> {
                    // The popup is anchored to the activity root and shown at the bottom centre.
                    puh_menuWindow.showAtLocation((View) WebProActivity.this.findViewById(R.id.root_webactivity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        }

        @Override
        public void onRequestFailed(Long requestID, Object error) {
        }
    };

    public WebViewEventListener myListener = new WebViewEventListener() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Makes the web view visible again after an error hid it, and unblocks the images that
            // initWebView held back.
            mWebView.setVisibility(View.VISIBLE);
            mWebView.getSettings().setBlockNetworkImage(false);
            getShareConTent();
            new Handler();
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // A load error swaps the web view for the no-network layout.
            mWebView.setVisibility(View.GONE);
            noNetWork.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if(url != null){

                // Login and register links open the matching native screens and stay on this page.
                if(url.startsWith("login://")){
                    Intent in = new Intent(WebProActivity.this, LoginActivity.class);
                    startActivity(in);
                    return true;
                }
                if(url.startsWith("register://")){
                    Intent in = new Intent(WebProActivity.this, SendVerifyCodeActivity.class);
                    startActivity(in);
                    return true;
                }
                // App-protocol links go to handleNativeUrl; anything other than finish returns
                // false.
                if(url.toLowerCase().startsWith(NATIVE_PROTOCOL)){
                    return handleNativeUrl(url);
                }
                if(url.toLowerCase().startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                if(url.startsWith("back://")){
                    finish();
                    return true;
                }
                // These detail and cart links return false, so the web view loads them itself.
                if(url.startsWith("suitdetail://") || url.startsWith("singledetail://")){
                    return false;
                }
                // The home link opens HomeActivity on tab index 0; the expshop link below uses
                // index 2.
                if(url.startsWith("home://")){
                    Intent in = new Intent(WebProActivity.this, HomeActivity.class);
                    in.putExtra("extra_int", 0);
                    startActivity(in);
                    return true;
                }
                if(url.startsWith("cart://")){
                    return false;
                }
                if(url.startsWith("expshop://")){
                    Intent in = new Intent(WebProActivity.this, HomeActivity.class);
                    in.putExtra("extra_int", 2);
                    startActivity(in);
                    return true;
                }
                // Customer-service chat opens only for a logged-in user; otherwise the login
                // screen opens.
                if(url.startsWith("kefu://1")){
                    //客服
					if (AppUtils.isLoggedIn()) {
						CustomerServiceHelper.startChatActivity(WebProActivity.this);
					} else {
						Intent in = new Intent(WebProActivity.this, LoginActivity.class);
						startActivity(in);
					}

					return true;
                }



                if(url.startsWith("live://")){
                    //乐橙直播
                    requestLiveData();
                    return true;
                }
                if(url.startsWith("expshopdetail://")){
                    return false;
                }
                // Consumed with no action, so the web view does not load it.
                if(url.startsWith("collectlist://")){
                    return true;
                }
                if(url.startsWith("pay://")){//跳转支付页面
                    //解析参数
                    try{
                        String [] paramArray = url.split("&");
                        String [] orderNoStr = paramArray[0].split("=");
						String orderNo = orderNoStr[1];
                        String [] paytypeStr = paramArray[1].split("=");
                        String payType = paytypeStr[1];
                        String [] amountStr = paramArray[2].split("=");
                        String amount =  amountStr[1];
						Intent intent = new Intent();
                        int payTypeInt = Integer.parseInt(payType);
                        // The amount must be a whole number; "99.5" throws, the catch logs it,
                        // nothing opens, and the link is still consumed.
                        int amountInt = Integer.parseInt(amount);
                        // Pay type 6 opens SplitPaymentActivity with only the order number; any
                        // other type opens PayActivity with the order number and the amount. Both
                        // paths finish this screen.
                        if(payTypeInt == 6 ){//分期付款
                            intent.setClass(WebProActivity.this,SplitPaymentActivity.class);
                            intent.putExtra("extra_string",orderNo);
                            startActivity(intent);
                            finish();
                        }else{
							intent.setClass(WebProActivity.this, PayActivity.class);
							intent.putExtra("extra_string", orderNo);
							intent.putExtra("extra_int", amountInt);
							startActivity(intent);
							finish();
						}

                    }catch(Exception e){
                     e.printStackTrace();
                    }
                    return true;
                }
                if (url.startsWith("artdetail://")){
                    try{
						String pFlag = "artdetail://";
						String artPicd = url.replace(pFlag,"");
						Long art = Long.valueOf(artPicd);
                        Intent in = new Intent(WebProActivity.this, ArtWorkDetailActivity.class);
                        in.putExtra("extra_string", String.valueOf(art));
                        startActivity(in);
                    }catch (Exception e){
                        ToastHelper.showToast(R.string.try_later);
                    }
                    return true;
                }
                //我的活动
                if(url.startsWith("activityorderlist://")){
                    try {
						Intent intent = new Intent();
						intent.setClass(WebProActivity.this, ReactNativeActivity.class);
						// Opens the React Native container with screen code 12.
						intent.putExtra("extra_int_rn", 12);
						startActivity(intent);
					}catch (Exception e){
						ToastHelper.showToast(R.string.try_later);
					}
                    return true;
                }
                //跳转到整单详情
                if(url.startsWith("wholeorderdetail://")){
                    try{
						// Parsed by position like the pay link: the first value is the order id
						// and the second must parse as a Long order source. The screen code is 13,
						// and any parse error shows a try-later toast.
						String [] paramArray = url.split("&");
						String [] orderNoStr = paramArray[0].split("=");
						String orderId = orderNoStr[1];
						String [] paytypeStr = paramArray[1].split("=");
						Long orderSource =  Long.valueOf(paytypeStr[1]);
						Intent intent = new Intent();
						intent.setClass(WebProActivity.this, ReactNativeActivity.class);
						intent.putExtra("orderIdAndroid", orderId);
						intent.putExtra("orderSource", orderSource);
						intent.putExtra("extra_int_rn", 13);
						startActivity(intent);

					}catch (Exception e){
						ToastHelper.showToast(R.string.try_later);
					}
					return true;
				}

				/*------------h5-----------*/
                if ((url.startsWith("http") || url.startsWith("https")) && url.contains("3vjia.com")) {
                    mWebView.loadUrl(url);
                } else {
                    Intent in = new Intent(WebProActivity.this, WebActivity.class);
                    in.putExtra("url", url);
                    startActivity(in);
                }
                return true;
            }
            // Only a null url reaches here, and the web view then handles it.
            return false;
        }

    };

	/**
	 * Fetches the device list, turns it into channel info, and opens the live player with the full
	 * list when at least one channel exists.
	 */
	private void requestLiveData() {
		HttpBaseRequest request = new HttpBaseRequest();

		HttpRequestManager.sendRequest(HttpRequestURL.GET_LECHENG_DEVICE_INFO, request, new HttpRequestCallBack<DeviceList.Response>() {
			@Override
			public void onRequestSuccess(DeviceList.Response result, boolean fromCache) {

				// A reply that is null or has no devices does nothing and shows no toast; devices
				// that give no channels show the failure toast.
				if (result != null && result.data != null && !ListUtil.isEmpty(result.data.devices)) {
					List<ChannelInfo> channelListData = Business.getInstance().getChannelListData(result);
					ChannelInfo channelInfo = null;
					if (!ListUtil.isEmpty(channelListData)){
						channelInfo = channelListData.get(0);
					}
					if (channelInfo != null) {
						Intent liveIntent = new Intent();
						liveIntent.setClass(WebProActivity.this, MediaPlayActivity.class);
						liveIntent.putExtra("TYPE", MediaPlayActivity.IS_VIDEO_ONLINE);
						liveIntent.putExtra("channelInfoList", (Serializable) channelListData);
						// The title is passed as a string resource id, not as text.
						liveIntent.putExtra("MEDIA_TITLE", R.string.live_play_name);
						startActivityForResult(liveIntent, 0);
					} else {
						ToastHelper.showToast("硬装监控信息获取失败");
					}
				}

			}

			@Override
			public void onRequestFailed(Long requestID, Object error) {
				ToastHelper.showToast("硬装监控信息获取失败");
			}
		},  DeviceList.Response.class);
	}


	/**
	 * No extra data setup; everything is read from the intent in onActivityCreate.
	 */
	@Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Click handlers are set inline in initView and the share listener instead of here.
     */
    @Override
    public void setOnClickListener() {

    }
}
