/*
 * Shows a web page in a pull-to-refresh bridge web view, using the URL, title, animation flag and
 * advertise flag from the launching intent. onActivityCreate reads those extras before calling
 * init(), initView sets up the refresh modes and back button, and initWebView configures the view
 * and loads the page. Navigations pass through myListener, which turns custom URL schemes into
 * native screens (login, payment, order details, live video) and loads other URLs in the same
 * view. When a page finishes, getShareConTent asks the page over the bridge for share data and
 * turns the right title-bar image into a share button; for article URLs the listener callback can
 * fill the same button from a server response. File-chooser callbacks wait in fields until
 * onActivityResult returns the picked file.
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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBridgeWebView;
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
import com.melrador.ui.view.P2RWebViewWithProgress;
import com.melrador.ui.view.WebViewWithProgress;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.Serializable;
import java.util.List;

@Route(path = "/h5/webview")
public class WebActivity extends BaseActivityWebView {

    static int i;
    /**
     * Share data parsed from the page's bridge reply in getShareConTent; null until a page has
     * finished loading and replied.
     */
    Content content;
    BridgeWebView mWebView;
    TextView mTitle;
    String mUrl;
    /**
     * Value of the START_ANIM extra, 0 when absent; 1 gives a fade-in entry and two-way pull
     * refresh where pulling up closes the screen.
     */
    Integer anim;
    /**
     * Message code for the article statistics request; it shares the value 1 with
     * FILECHOOSER_RESULTCODE, but that one is an activity request code, so they never meet.
     */
    private final static int MSG_REQUEST = 1;
    public static final String START_ANIM = "start_anim";
    private int mScroll;
    /**
     * Compared against the lowercased URL, so a page may write the scheme in any case.
     */
    private String NATIVE_PROTOCOL = "aijia://";
    private String NATIVE_FINISH = "finish";
    /**
     * Holds the "extra_string" extra; only the exact value "advertiseFlag" on an untitled page
     * makes back reopen the home screen.
     */
    private String advertiseFlag;
    /**
     * Title extra; when present, back goes through gaFinish and each onResume sends it to the
     * tracker; when empty, back calls finish directly.
     */
    private String mTextTitle;
    private RelativeLayout noNetWork;
    private PullToRefreshBridgeWebView mPullWebView;
    private P2RWebViewWithProgress mP2RWebViewWithProgress;
    private GATracker mGATracker;
    private boolean mShareable = false;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            switch (msg.what) {
                case MSG_REQUEST: {
                    // obj is the article URL posted from onActivityCreate.
                    String article = (String) msg.obj;
                    HttpArticleRequest httpRequest = new HttpArticleRequest();
                    httpRequest.setArticleUrl(article);
                    // Statistics call with a null callback, so its result is ignored.
                    HttpRequestManager.sendRequest(HttpRequestURL.WEIXIN_STAT, httpRequest, null, Object.class);
                    HttpArticleRequest httpRequest1 = new HttpArticleRequest();
                    httpRequest1.setArticleUrl(mUrl);
                    // The reply goes to listener, which turns on the share button when the
                    // response is not null.
                    HttpRequestManager.sendRequest(HttpRequestURL.GET_ARTICLE_SHARE_MODEL, httpRequest1, listener, TActivityResponse.class);
                    break;
                }
            }
        }
    };

    @Override
    public void initView() {
        noNetWork = (RelativeLayout) findViewById(R.id.no_network);
        mP2RWebViewWithProgress = (P2RWebViewWithProgress) findViewById(R.id.webview_with_progress);
        mPullWebView = mP2RWebViewWithProgress.getWebView();
        mWebView = mPullWebView.getRefreshableView();
        // Kept hidden until onPageFinished shows it, so a half-loaded page is not seen;
        // onReceivedError leaves it hidden and shows the no-network view instead.
        mWebView.setVisibility(View.GONE);
        // Reloads the current mUrl, not the first URL, so a URL that onResume replaced for the
        // order list is the one refreshed.
        mPullWebView.setOnRefreshListener(base -> mWebView.loadUrl(mUrl));
        mPullWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        if (mUrl.contains("photo")) {
            mPullWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // With anim 1 this listener replaces the one above: pulling down reloads mUrl and pulling
        // up closes the screen.
        if (anim == 1) {
            mPullWebView.setMode(PullToRefreshBase.Mode.BOTH);
            mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<BridgeWebView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<BridgeWebView> refreshView) {
                    mWebView.loadUrl(mUrl);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<BridgeWebView> refreshView) {

                    finish();
                }
            });
        }
        mTitle = (TextView) findViewById(R.id.title_content);
        // Same back rule as onKeyDown: untitled pages finish, and reopen home on tab 0 first when
        // the advertise flag matches; titled pages go through gaFinish.
        findViewById(R.id.left_text).setOnClickListener(v -> {
            if (TextUtils.isEmpty(mTextTitle)) {
                if (!TextUtils.isEmpty(advertiseFlag) && advertiseFlag.equals("advertiseFlag")) {
                    Intent intent = new Intent(WebActivity.this, HomeActivity.class);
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

        // A fixed default title stands in until onReceivedTitle supplies the page's own title.
        mTitle.setText(ObjectUtils.isEmpty(mTextTitle) ? "示例家居" : mTextTitle);
        initWebView();
        // The load runs only when the URL extra was given.
        if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        }

    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        // Remote debugging of web contents is turned on only for builds that are not online, and
        // only from API 19, where this call first exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !Config.IS_ONLINE) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        setContentView(R.layout.activity_explorer);
        Intent intent = getIntent();
        Log.d("WebActivity", "onCreate");
        if (intent != null) {
            mUrl = intent.getStringExtra("url");
            // getIntExtra falls back to 0, so anim is never null after this line.
            anim = intent.getIntExtra(START_ANIM, 0);
            mTextTitle = intent.getStringExtra("title");
            advertiseFlag = intent.getStringExtra("extra_string");
            if (anim == 1) {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }

            // URLs with this article prefix get the statistics and share-model requests through
            // mHandler.
            if (mUrl.startsWith("http://mp.weixin.qq")) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_REQUEST, mUrl));
            }

        } else {
            finish();
        }
        // Runs after the extras are read, so any setup it starts sees mUrl, anim, title and flag
        // already set.
        init();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void setOnClickListener() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(mTextTitle)) {
            if (mGATracker == null) {
                mGATracker = new GATracker(this);
            }
            mGATracker.sendTracker(mTextTitle);
        }
        AnalyticsManager.onActivityResume(this);
        String accessToken = UserResource.getAccessToken();
        if ("订单列表".equals(mTitle.getText()) && accessToken != null) {
            mUrl = HttpConfig.MY_ORDER_URL + accessToken;
            mWebView.loadUrl(mUrl);
        } else if (mUrl.contains("family") && accessToken != null && !mUrl.contains("accessToken")) {
            if (mUrl.contains("?")) {
                mWebView.loadUrl(mUrl + "&accessToken=" + accessToken);
            } else {
                mWebView.loadUrl(mUrl + "?accessToken=" + accessToken);
            }
        } else if (mTitle.getText().toString().contains("抢购")) {//抢购页面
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
        // Pending MSG_REQUEST messages are removed so they cannot run after the screen is gone;
        // any exception from the clean-up is only printed.
        super.onDestroy();

        try {
            mHandler.removeCallbacksAndMessages(null);
            mWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.isEmpty(mTextTitle)) {
                if (!TextUtils.isEmpty(advertiseFlag) && advertiseFlag.equals("advertiseFlag")) {
                    Intent intent = new Intent(WebActivity.this, HomeActivity.class);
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
     * 初始化WebView设置
     */
    private void initWebView() {
        CookieManager.getInstance().setAcceptCookie(true);// 允许使用cookie
        mWebView.setWebViewEventCallBack(myListener);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                ToastHelper.showToast(message);
                result.confirm();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                // An empty title keeps whatever text the title bar already shows.
                if (StringUtil.isNullOrEmpty(title)) {
                    super.onReceivedTitle(webView, title);
                    return;
                }
                // A title starting with "http" is usually the URL of a page without a title, so
                // the fixed default title is shown instead.
                if (title.startsWith("http")) {
                    title = "示例家居";
                }
                mTitle.setText(title);
                super.onReceivedTitle(webView, title);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                return true;
            }

            // 旧版WebView选择文件时调用的隐藏回调
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden; below that it is shown and updated only in the
                // horizontal style, so other styles show no bar here.
                if (newProgress == 100) {
                    if (mP2RWebViewWithProgress.getProgressBar() != null) {
                        mP2RWebViewWithProgress.getProgressBar().setVisibility(View.GONE);
                    }
                } else {
                    if (mP2RWebViewWithProgress.getProgressStyle() ==
                            WebViewWithProgress.ProgressStyle.Horizontal.ordinal()) {
                        mP2RWebViewWithProgress.getProgressBar().setVisibility(View.VISIBLE);
                        mP2RWebViewWithProgress.getProgressBar().setProgress(newProgress);
                    }
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks console messages as handled, so the default logging of page
                // console output is skipped.
                return true;
            }
        });
        mWebView.setVerticalScrollBarEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 设置WebView属性，能够执行Javascript脚本
        webSettings.setUseWideViewPort(true);// 使用宽视口
        webSettings.setLoadWithOverviewMode(true);// setUseWideViewPort方法设置webview推荐使用的窗口，setLoadWithOverviewMode方法是设置webview加载的页面的模式。
        webSettings.setDomStorageEnabled(true);
        // Network images stay blocked until onPageFinished lifts the block, so text appears before
        // images load.
        webSettings.setBlockNetworkImage(true);//页面加载完成前不从网络加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许HTTPS页面加载HTTP内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mWebView.loadUrl(mUrl);
    }

    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    private final static int FILECHOOSER_RESULTCODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // A cancelled pick or a missing intent gives null. The array callback from newer web views
        // is answered first and cleared, so a later chooser cannot answer it again; otherwise the
        // older single-URI callback gets the result. For example, a cancel sends null to whichever
        // callback is waiting.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
                mFilePathCallback = null;
                return;
            }
            if (null == mUploadMessage) {
                return;
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }


    /**
     * Receives the page events and navigations from the bridge web view set in initWebView.
     */
    public WebViewEventListener myListener = new WebViewEventListener() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Shows the view, lets images load, asks the page for share data and ends the refresh
            // spinner after 500 ms.
            mWebView.setVisibility(View.VISIBLE);
            mWebView.getSettings().setBlockNetworkImage(false);
            getShareConTent();
            new android.os.Handler().postDelayed(() -> mPullWebView.onRefreshComplete(), 500);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mWebView.setVisibility(View.GONE);
            noNetWork.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            if (url != null) {
                //登陆
                if (url.startsWith("login://")) {
                    Intent intent = new Intent(WebActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return true;
                }
                if (url.startsWith("register://")) {
                    Intent intent = new Intent(WebActivity.this,
                            SendVerifyCodeActivity.class);
                    startActivity(intent);
                    return true;
                }
                if (url.toLowerCase().startsWith(NATIVE_PROTOCOL)) {
                    // handleNativeUrl returns false for actions other than finish, so the web view
                    // then handles that aijia URL itself.
                    return handleNativeUrl(url);
                }
                if (url.toLowerCase().startsWith("tel:")) {
                    // ACTION_VIEW with a tel: URI opens the dialer with the number filled in; it
                    // does not place the call.
                    Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(callIntent);
                    return true;
                }
                if (url.startsWith("back://")) {
                    finish();
                    return true;
                }
                // Returning false leaves these schemes to the web view without any native screen.
                if (url.startsWith("suitdetail://") || url.startsWith("singledetail://")) {
                    return false;
                }
                if (url.startsWith("home://")) {
                    Intent intent = new Intent(WebActivity.this, HomeActivity.class);
                    // The int extra picks the home tab: 0 here and for back with the advertise
                    // flag, 2 for expshop.
                    intent.putExtra("extra_int", 0);
                    startActivity(intent);
                    return true;
                }
                if (url.startsWith("cart://")) {
                    return false;
                }
                if (url.startsWith("expshop://")) {
                    Intent intent = new Intent(WebActivity.this, HomeActivity.class);
                    intent.putExtra("extra_int", 2);
                    startActivity(intent);
                    return true;
                }

                // 环信客服
                if (url.startsWith("kefu://1")) {
                    // Customer service chat opens only for a logged-in user; others are sent to
                    // login first.
                    if (AppUtils.isLoggedIn()) {
                        CustomerServiceHelper.startChatActivity(WebActivity.this);
                    } else {
                        Intent intent = new Intent(WebActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }

                    return true;
                }
                // 直播
                if (url.startsWith("live://")) {
                    // The device request runs asynchronously; the navigation is consumed right
                    // away, and the video screen opens only when the response arrives.
                    requestLiveData();
                    return true;
                }
                if (url.startsWith("expshopdetail://")) {
                    return false;
                }
                if (url.startsWith("collectlist://")) {
                    // Consumed with no action, so the link does nothing.
                    return true;
                }
                if (url.startsWith("pay://")) {
                    try {
                        String[] data = url.split("&");
                        String orderId = data[0].split("=")[1];
                        String payWay = data[1].split("=")[1];
                        String payType = data[2].split("=")[1];
                        Intent intent = new Intent();
                        int payWayValue = Integer.parseInt(payWay);
                        int payTypeValue = Integer.parseInt(payType);
                        if (payWayValue == 6) {
                            intent.setClass(WebActivity.this, SplitPaymentActivity.class);
                            intent.putExtra("extra_string", orderId);
                            startActivity(intent);
                            finish();
                        } else {
                            intent.setClass(WebActivity.this, PayActivity.class);
                            intent.putExtra("extra_string", orderId);
                            intent.putExtra("extra_int", payTypeValue);
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }
                if (url.startsWith("artdetail://")) {
                    try {
                        String artId = url.replace("artdetail://", "");
                        Intent intent = new Intent(WebActivity.this, ArtWorkDetailActivity.class);
                        intent.putExtra("extra_string", artId);
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastHelper.showToast(R.string.try_later);
                    }
                    return true;
                }
                if (url.startsWith("activityorderlist://")) {
                    try {
                        Intent intent = new Intent();
                        intent.setClass(WebActivity.this, ReactNativeActivity.class);//打开真实activity
                        // Number that the container screen reads to pick which screen to show.
                        intent.putExtra("extra_int_rn", 12);
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastHelper.showToast(R.string.try_later);
                    }
                    return true;
                }
                if (url.startsWith("wholeorderdetail://")) {
                    try {
                        String[] data = url.split("&");
                        String orderId = data[0].split("=")[1];
                        Long orderSource = Long.valueOf(data[1].split("=")[1]);
                        Intent intent = new Intent();
                        intent.setClass(WebActivity.this, ReactNativeActivity.class);//打开真实activity
                        intent.putExtra("orderIdAndroid", orderId);
                        intent.putExtra("orderSource", orderSource);
                        intent.putExtra("extra_int_rn", 13);
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastHelper.showToast(R.string.try_later);
                    }

                    return true;
                }

                // These URLs and every other remaining URL load in this same view and are
                // consumed, so no link opens in an outside browser.
                if ((url.startsWith("http") || url.startsWith("https")) &&
                        url.contains("3vjia.com")) {
                    mWebView.loadUrl(url);
                    return true;
                }
                mWebView.loadUrl(url);
                return true;
            }
            return false;
        }
    };

    public boolean handleNativeUrl(String url) {
        if (url != null && url.toLowerCase().startsWith(NATIVE_PROTOCOL)) {
            String action = url.substring(NATIVE_PROTOCOL.length());
            if (action != null && action.toLowerCase().startsWith(NATIVE_FINISH)) {
                finish();
                return true;
            }
        }
        return false;
    }

    /**
     * Handles the share-model response requested from mHandler: shows the share icon and makes the
     * right image open the share menu at the bottom of the root view. Failures are ignored, so the
     * button stays as it was.
     */
    HttpRequestCallBack<TActivityResponse> listener = new HttpRequestCallBack<TActivityResponse>() {
        @Override
        public void onRequestSuccess(TActivityResponse response, boolean fromCache) {
            if (response != null) {
                setRightImageRes(R.drawable.icon_share);
                shareUtil = new ShareUtil(WebActivity.this, response);
                SelectSharePopupWindow menuWindow = shareUtil.getMenuWindow();
                mRightImg.setOnClickListener(v -> {
                    menuWindow.showAtLocation((View) findViewById(R.id.root_webactivity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        }

        @Override
        public void onRequestFailed(Long errType, Object errMessage) {
        }
    };
    /**
     * Replaced by whichever share source answers last, the server response or the page's bridge
     * reply.
     */
    ShareUtil shareUtil;

    /**
     * Calls the page's "getShareContent" bridge handler with an empty payload and parses the JSON
     * reply into Content. The icon is shown only when the content is enabled, but the click
     * handler is set either way. The share URL is the content's own URL, or mUrl when that is
     * null.
     */
    public void getShareConTent() {
        mWebView.callHandler("getShareContent", "", data -> {
            content = JSON.parseObject(data, Content.class);
            if (content == null) {
                return;
            }
            if (content.getEnable()) {
                setRightImageRes(R.drawable.icon_share);
            }
            TActivityResponse response = new TActivityResponse();
            if (content.getMUrl() != null) {
                response.setMUrl(content.getMUrl());
            } else {
                response.setMUrl(mUrl);
            }
            response.setShareContent(content);
            shareUtil = new ShareUtil(WebActivity.this, response);
            final SelectSharePopupWindow menuWindow = shareUtil.getMenuWindow();
            mRightImg.setOnClickListener(v -> {
                menuWindow.showAtLocation((View) findViewById(R.id.root_webactivity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        });
    }


    /**
     * Asks the server for the camera device list. An empty or missing list returns silently; when
     * no channel can be built, a failure toast is shown. Only the first channel is checked, but
     * the whole list goes to the video screen with request code 0.
     */
    private void requestLiveData() {
        HttpBaseRequest deviceInfoReq = new HttpBaseRequest();
        HttpRequestManager.sendRequest(HttpRequestURL.GET_LECHENG_DEVICE_INFO, deviceInfoReq, new HttpRequestCallBack<DeviceList.Response>() {
            @Override
            public void onRequestSuccess(DeviceList.Response response, boolean fromCache) {
                if (response == null || response.data == null || ListUtil.isEmpty(response.data.devices)) {
                    return;
                }
                List<ChannelInfo> channelInfoList = Business.getInstance().getChannelListData(response);
                ChannelInfo channelInfo = ListUtil.isEmpty(channelInfoList) ? null : channelInfoList.get(0);
                if (channelInfo == null) {
                    ToastHelper.showToast("硬装监控信息获取失败");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(WebActivity.this, MediaPlayActivity.class);
                intent.putExtra("TYPE", MediaPlayActivity.IS_VIDEO_ONLINE);
                intent.putExtra("channelInfoList", (Serializable) channelInfoList);
                // The title is passed as a string resource id, an int, not as text.
                intent.putExtra("MEDIA_TITLE", R.string.live_play_name);
                WebActivity.this.startActivityForResult(intent, 0);
            }

            @Override
            public void onRequestFailed(Long errCode, Object errMessage) {
                ToastHelper.showToast("硬装监控信息获取失败");
            }
        }, DeviceList.Response.class);
    }

}
