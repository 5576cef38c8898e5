/*
 * Shows a web page in a pull-to-refresh WebView, passing the screen width in the URL. initTitle
 * builds mUrl and initView loads it, so initView depends on initTitle having run first. Pulling
 * reloads the same URL; a finished load ends the refresh and dismisses loading, and a load error
 * hides the WebView behind the no-network view. Every link navigation opens WebActivity instead of
 * the embedded page, and file chooser requests from the page start an image picker whose result
 * onActivityResult hands back through mUploadMessage.
 */
package com.melrador.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.melrador.R;
import com.melrador.logic.http.HttpConfig;
import com.melrador.ui.activity.common.WebActivity;
import com.melrador.ui.view.AiHomeWebView;
import com.melrador.util.DeviceUtils;
import com.melrador.util.StringUtil;

/**
 * @description 装修页面
 */
@Deprecated
public class RenovationFragment extends com.melrador.ui.BaseFragment {
    private static final String LOG_TAG = "RenovationFragment";

    /**
     * WEBVIEW
     */
    private AiHomeWebView mWebView;
    /**
     * 页面URL
     */
    private String mUrl;

    /**
     * PULLWEBVIEW
     */
    private PullToRefreshWebView mPullWebView;

    private RelativeLayout noNetwork;

    /**
     * Set when the page asks for a file and cleared after one result is delivered, so each request
     * is answered at most once.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Request code used to pick a file.
     */
    private static final int REQUEST_CODE_PICK_FILE = 16;

    @Override
    public void initTitle(View contentView) {
        super.initTitle(contentView);
        // 隐藏返回箭头
        setLeftImageGone();
        // 获取屏幕宽度,传到后台
        DisplayMetrics metrics = DeviceUtils.getDisplayInfo(getActivity());
        // For a 1080-pixel wide screen the URL gets "&screenWidth=1080" appended.
        int screenWidth = metrics.widthPixels;
        mUrl = HttpConfig.ZHUANGXIU_URL + "&screenWidth=" + screenWidth;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView(final View contentView) {
        // 网络加载失败
        noNetwork = (RelativeLayout) contentView.findViewById(R.id.no_network);
        // 加载HTML页面
        mPullWebView = (PullToRefreshWebView) contentView.findViewById(R.id.webview);
        mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<AiHomeWebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<AiHomeWebView> refreshView) {
                // Reloads the same URL; onPageFinished ends the refresh animation.
                mWebView.loadUrl(mUrl);
            }
        });
        mWebView = mPullWebView.getRefreshableView();

        // 允许Cookie
        CookieManager.getInstance().setAcceptCookie(true);
        /**
         * 页面加载完毕回调方法
         */
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 完成刷新
                mPullWebView.onRefreshComplete();
                // Runs after every finished load, including refreshes.
                dismissLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            /**
             * 加载出错时显示无网络页面
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The WebView and the no-network view swap visibility here.
                mWebView.setVisibility(View.GONE);
                noNetwork.setVisibility(View.VISIBLE);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 跳转H5
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // Returning true stops the WebView from loading the URL itself, so each link opens
                // a new WebActivity with the URL in the "url" extra; loadUrl calls do not pass
                // through here.
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d(LOG_TAG, consoleMessage.message() + "-- From line " + consoleMessage.lineNumber());

                // Returning true marks the console message as handled after it has been written to
                // the debug log.
                return true;
            }

            @SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType, String capture) {
                openFileChooser(uploadMessage);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType) {
                openFileChooser(uploadMessage);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMessage) {
                mUploadMessage = uploadMessage;
                pickFile();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // When offline, the title falls back to a fixed string resource instead of
                // whatever title the error page reports.
                if (!isNetworkConnected(getActivity())) {
                    ((TextView) contentView.findViewById(R.id.title_content)).setText(R.string.linggan);
                    return;
                }
                if (!StringUtil.isNullOrEmpty(title)) {
                    ((TextView) contentView.findViewById(R.id.title_content)).setText(title);
                }
            }

        });
        WebSettings webSettings = mWebView.getSettings();
        // Replaces the whole user agent string rather than appending to it.
        webSettings.setUserAgentString("ihome");
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode scales the page to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.loadUrl(mUrl);
    }

    
    private void pickFile() {
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.setType("image/*");

        startActivityForResult(chooserIntent, REQUEST_CODE_PICK_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Without a pending request from the page the result is ignored, whatever its request
        // code.
        if (mUploadMessage == null) {
            return;
        }
        // 取消选择时没有返回数据
        mUploadMessage.onReceiveValue(intent != null ? intent.getData() : null);
        // Cleared so a later result cannot reach a callback that has already been answered.
        mUploadMessage = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.setVisibility(View.GONE);
            // After this, getWebView returns null.
            mWebView = null;
        }
    }

    public AiHomeWebView getWebView() {
        return mWebView;
    }

    /**
     * 判断网络是否可用
     */
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network; otherwise it
        // reports whether the active network is available.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    @Override
    public void initData() {
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_renovation;
    }

    @Override
    public void setOnClickListener() {

    }

}
