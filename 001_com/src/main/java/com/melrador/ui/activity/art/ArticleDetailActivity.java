/*
 * Shows one article in a WebView inside an activity, with share, discuss and back controls below
 * it. onCreate reads the article from the launching intent, and initView configures the WebView's
 * clients and settings before loading the article URL. If there is no network, the WebView is
 * swapped for a no-network layout. Web file inputs are answered through an image picker: a
 * chrome-client callback is stored in one of two fields, pickFile launches the picker, and
 * onActivityResult hands the chosen Uri back and clears the field.
 */
package com.melrador.ui.activity.art;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrador.R;
import com.melrador.model.share.ArticleRN;
import com.melrador.ui.activity.setting.ExplorerActivity;
import com.melrador.ui.view.AiHomeWebView;
import com.melrador.ui.view.WebViewWithProgress;
import com.melrador.util.ShareUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Handles clicks for its own bottom bar, so every registered view reports to onClick.
 */
public class ArticleDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String LOG_TAG = ArticleDetailActivity.class.getSimpleName();
    public static final String URL = "url";
    public static final String TITLE = "title";
    private AiHomeWebView mWebView;
    private TextView mDisscuss;
    private TextView mLove;
    private TextView mShare;
    private ImageView mLeftText;
    /**
     * Pending callback from the one-Uri file chooser path; null when no pick is outstanding.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser, which takes an array of Uris; null when no pick is
     * outstanding.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Request code that lets onActivityResult tell the picker's result apart from other results.
     */
    private static final int REQUEST_CODE_PICK_FILE = 16;
    private WebViewWithProgress mWebViewWithProgress;

    private RelativeLayout noNetWork;
    private ArticleRN articleRN;
    private ShareUtil shareUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);

        // initView loads the article URL, so the article must be read first
        Intent intent = getIntent();
        if (intent != null) {
            articleRN = (ArticleRN) intent.getSerializableExtra("extra_serial");
        }

        initView();

        setOnClickListener();
        if (!isNetworkConnected(this)) {
            mWebView.setVisibility(View.GONE);
            noNetWork.setVisibility(View.VISIBLE);
        }
        // ShareUtil is built after the article has been read, from its share content, and is used
        // later by the share button.
        shareUtil=new ShareUtil(this,articleRN.getShareContent());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The love view is registered as well, but it has no case here, so its clicks are only
        // tracked.
        switch (v.getId()) {
            case R.id.tv_share:
                // Opens the share popup anchored to the root layout at the bottom centre of the
                // screen.
                shareUtil.getMenuWindow().showAtLocation((View) findViewById(R.id.root_webactivity),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tv_discuss:
                // The discussion page is opened in ExplorerActivity, with the article's discuss
                // URL under the URL key.
                Intent intent = new Intent(this, ExplorerActivity.class);
                intent.putExtra(URL, articleRN.getDiscussUrl());
                startActivity(intent);
                break;
            case R.id.left_text:
                finish();
                break;
        }
        // Runs after the switch, so each click is tracked, including the back click that has just
        // called finish.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from destroying the WebView is printed and swallowed, so it cannot
        // interrupt the activity's teardown.
        try {
            mWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void initView() {
        mShare = (TextView) findViewById(R.id.tv_share);
        mDisscuss = (TextView) findViewById(R.id.tv_discuss);
        mLove = (TextView) findViewById(R.id.tv_love);
        mLeftText = (ImageView) findViewById(R.id.left_text);
        noNetWork = (RelativeLayout) findViewById(R.id.no_network);
        mWebViewWithProgress = (WebViewWithProgress) findViewById(R.id.webview_with_progress);
        mWebView = mWebViewWithProgress.getWebView();

        // 滚动条风格
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // 接受cookies
        CookieManager.getInstance().setAcceptCookie(true);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.d("ExplorerActivity", "shouldInterceptRequest called:" + url);
                // Returns the default response, so the WebView fetches the request itself; the
                // override only logs each URL.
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
                // mailto: and tel: links are handed to the system as ACTION_VIEW intents.
                // Returning true stops the WebView from trying to load them as pages.
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                Log.d("ExplorerActivity", "shouldOverrideUrlLoading called:" + url);
                // Any other URL gets default handling, so links keep navigating inside this
                // WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            // Left empty, so the page's title changes nothing in this activity.
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d(LOG_TAG, consoleMessage.message() + "-- From line " + consoleMessage.lineNumber());
                // Returning true marks the console message as handled after it has been logged
                // with its line number.
                return true;
            }

            // These three openFileChooser overloads have no @Override. The two- and three-argument
            // forms just forward to the one-argument form.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                pickFile();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Used by the public file-chooser callback (API 21+). Returning true promises that
                // filePathCallback will be answered, which onActivityResult does.
                mFilePathCallback = filePathCallback;
                pickFile();
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // A JavaScript alert() becomes a dialog titled with the message. result.confirm()
                // runs on dismiss, so the page's alert call returns only after the user closes the
                // dialog.
                AlertDialog dialog = new AlertDialog.Builder(ArticleDetailActivity.this).setTitle(message).create();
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
                // At 100 the bar is hidden. Below 100 it is shown and updated only for the
                // horizontal progress style; other styles are left as they are.
                if (newProgress == 100) {
                    if (mWebViewWithProgress.getProgressBar() != null) {
                        mWebViewWithProgress.getProgressBar().setVisibility(View.GONE);
                    }
                } else {
                    if (mWebViewWithProgress.getProgressStyle() == WebViewWithProgress.ProgressStyle.Horizontal.ordinal()) {
                        mWebViewWithProgress.getProgressBar().setVisibility(View.VISIBLE);
                        mWebViewWithProgress.getProgressBar().setProgress(newProgress);
                    }
                }
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        // 启用js
        webSettings.setJavaScriptEnabled(true);
        // Caching is off, so each load of the article is fetched from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 打开js弹出window代码支持
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 自适应大小
        webSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= 17) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowContentAccess(true);
        // File access itself is allowed, but JavaScript on file: pages may not read other file
        // URLs, and above API 17 may not read other origins either.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);

        // Runs after all clients and settings are set, so the first load already uses them.
        mWebView.loadUrl(articleRN.getArticleUrl());
    }

    /**
     * Registers this activity for all four bottom-bar views; it must run after initView has looked
     * them up.
     */
    public void setOnClickListener() {
        mLeftText.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mDisscuss.setOnClickListener(this);
        mLove.setOnClickListener(this);
    }


    private void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Only images are offered, whatever accept type the page asked for.
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri result = null;

        if (requestCode == REQUEST_CODE_PICK_FILE) {
            // Returns early if neither chooser path is waiting, for example when a second result
            // arrives after both callbacks were cleared.
            if (null == mUploadMessage && null == mFilePathCallback) {
                return;
            }

            // A cancel or missing data leaves result null. The one-Uri callback then gets null,
            // and the array callback gets null rather than an empty array.
            if (null != intent && resultCode == Activity.RESULT_OK) {
                result = intent.getData();
            }

            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                // Clearing the callback after its single answer means a later result cannot answer
                // it twice.
                mUploadMessage = null;
            }
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
                mFilePathCallback = null;
            }
        }
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise returns
     * whether the active network is available.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
